/*
 * Wraps any object so it compares, hashes and prints by value. equals and hashCode delegate to the
 * wrapped value; null equals only null and hashes to 0.
 */
package compat.view;

import util.AlarmTimeUtils;

public final class DisplayCutoutCompat {
    public final Object value;

    public DisplayCutoutCompat(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check matches instanceof here because the class is final.
        if (o == null || DisplayCutoutCompat.class != o.getClass()) return false;

        DisplayCutoutCompat that = (DisplayCutoutCompat) o;
        return value == null ? that.value == null : value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = AlarmTimeUtils.newLogBuilder("DisplayCutoutCompat{");
        sb.append(value);
        sb.append('}');
        return sb.toString();
    }
}
