package app.ads;

// Constant names are compared with the lowercase ad provider list from the config.
public enum AdType {
    g,
    gs,
    f,
    fs,
    a,
    as,
    u
}
