/*
 * Two material kinds, glass and chrome, that callers can choose between.
 */
package teldenix.com.three_d.Pojo;

public enum MaterialType {
    GLASS,
    CHROME
}
