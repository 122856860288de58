/*
 * Lists language names in a RecyclerView and marks the one equal to selectedLanguage with a
 * selected icon and white text. Each bound row gets a LanguageClickListener that changes
 * selectedLanguage, redraws all rows, saves the choice and calls listener. listener is not set by
 * the constructor, so it must be assigned before any row is clicked.
 */
package app.language;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pellaro.livevideocall.R;

import app.common.SelectionCallback;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    public List<String> languages;
    /**
     * Must be non-null, because binding calls equals on it; a value matching no list entry leaves
     * every row unselected.
     */
    public String selectedLanguage;
    public Activity activity;
    /**
     * Receives the chosen name and its position on every row click.
     */
    public SelectionCallback<String, Integer> listener;

    public LanguageAdapter(List<String> languageList, String selectedLanguage, Activity activity) {
        this.languages = languageList;
        this.activity = activity;
        this.selectedLanguage = selectedLanguage;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        holder.nameView.setText(languages.get(position));
        // Matching is exact string equality, including case, with the stored name.
        if (selectedLanguage.equals(languages.get(position))) {
            holder.selectionView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_select));
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.selectionView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_unselect));
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.hint_color));
        }
        // A new listener is created on each bind, carrying the position at bind time;
        // notifyDataSetChanged after a click rebinds all rows, so the positions stay current.
        holder.rowView.setOnClickListener(new LanguageClickListener(this, position));
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list_row, null);
        return new LanguageViewHolder(view);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView selectionView;
        public RelativeLayout rowView;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            selectionView = itemView.findViewById(R.id.imgSelection);
            rowView = itemView.findViewById(R.id.RL_LanguageRow);
        }
    }
}
