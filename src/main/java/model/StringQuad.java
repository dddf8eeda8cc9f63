/*
 * Mutable holder of four public string fields that the constructor sets in order. The getters just
 * return them, and callers may also write the fields directly.
 */
package model;

/**
 * A container that holds four strings.
 */
public final class StringQuad {

    public String first;
    public String second;
    public String third;
    public String fourth;

    public StringQuad(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public String getFourth() {
        return fourth;
    }

    public String getFirst() {
        return first;
    }

    public String getThird() {
        return third;
    }

    public String getSecond() {
        return second;
    }
}
