/*
 * Wraps an untyped accessibility record and forwards each scroll and index setter to one strategy,
 * IMPL, picked once by API level when the class loads. Each strategy class extends the next older
 * one and overrides only the setters its level supports. The base does nothing, so on older
 * devices the calls are dropped silently. Equality and hash code follow the wrapped record.
 */
package support.accessibility;

import android.os.Build;

public class AccessibilityRecordCompat {

    /**
     * Shared by every instance and fixed once the static block has run.
     */
    private static final AccessibilityRecordImpl IMPL;

    static {
        int version = Build.VERSION.SDK_INT;
        // Highest level first: API 16 and up get the JellyBeanMr2 strategy, 15 the JellyBean one,
        // 14 the Ics one, and anything older the no-op base. For example, on API 15 setMaxScrollX
        // reaches AccessibilityRecordJellyBean, while on API 14 it falls to the base and does
        // nothing.
        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            IMPL = new AccessibilityRecordJellyBeanMr2Impl();
        } else if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            IMPL = new AccessibilityRecordJellyBeanImpl();
        } else if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            IMPL = new AccessibilityRecordIcsImpl();
        } else {
            IMPL = new AccessibilityRecordBaseImpl();
        }
    }

    /**
     * Passed unchanged to IMPL on every call. On API 14 and up the helpers cast it to
     * AccessibilityRecord, so a wrong type fails at the first forwarded setter, not in the
     * constructor.
     */
    private final Object record;

    @Deprecated
    public AccessibilityRecordCompat(Object record) {
        this.record = record;
    }

    public void setFromIndex(int fromIndex) {
        IMPL.setFromIndex(record, fromIndex);
    }

    public void setItemCount(int itemCount) {
        IMPL.setItemCount(record, itemCount);
    }

    public void setMaxScrollX(int maxScrollX) {
        IMPL.setMaxScrollX(record, maxScrollX);
    }

    public void setMaxScrollY(int maxScrollY) {
        IMPL.setMaxScrollY(record, maxScrollY);
    }

    public void setScrollX(int scrollX) {
        IMPL.setScrollX(record, scrollX);
    }

    public void setScrollY(int scrollY) {
        IMPL.setScrollY(record, scrollY);
    }

    public void setScrollable(boolean scrollable) {
        IMPL.setScrollable(record, scrollable);
    }

    public void setToIndex(int toIndex) {
        IMPL.setToIndex(record, toIndex);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires an exact class match, so a subclass instance never equals a plain wrapper.
        if (AccessibilityRecordCompat.class != obj.getClass()) return false;
        AccessibilityRecordCompat other = (AccessibilityRecordCompat) obj;
        // Two wrappers are equal when both hold null or their records are equal.
        if (this.record == null) {
            if (other.record != null) {
                return false;
            }
        } else if (!this.record.equals(other.record)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: 0 for a null record, otherwise the record's own hash code.
        return (this.record == null ? 0 : this.record.hashCode());
    }

    /**
     * One method per setter of the outer class, each taking the record as its first argument.
     */
    interface AccessibilityRecordImpl {

        void setFromIndex(Object record, int fromIndex);

        void setItemCount(Object record, int itemCount);

        void setMaxScrollX(Object record, int maxScrollX);

        void setMaxScrollY(Object record, int maxScrollY);

        void setScrollX(Object record, int scrollX);

        void setScrollY(Object record, int scrollY);

        void setScrollable(Object record, boolean scrollable);

        void setToIndex(Object record, int toIndex);
    }

    /**
     * Chosen below API 14; every method is empty.
     */
    static class AccessibilityRecordBaseImpl implements AccessibilityRecordImpl {

        @Override
        public void setFromIndex(Object record, int fromIndex) {}

        @Override
        public void setItemCount(Object record, int itemCount) {}

        @Override
        public void setMaxScrollX(Object record, int maxScrollX) {}

        @Override
        public void setMaxScrollY(Object record, int maxScrollY) {}

        @Override
        public void setScrollX(Object record, int scrollX) {}

        @Override
        public void setScrollY(Object record, int scrollY) {}

        @Override
        public void setScrollable(Object record, boolean scrollable) {}

        @Override
        public void setToIndex(Object record, int toIndex) {}
    }

    /**
     * Forwards every setter except the max-scroll pair, which stay no-ops at API 14.
     */
    static class AccessibilityRecordIcsImpl extends AccessibilityRecordBaseImpl {

        @Override
        public void setFromIndex(Object record, int fromIndex) {
            AccessibilityRecordIcs.setFromIndex(record, fromIndex);
        }

        @Override
        public void setItemCount(Object record, int itemCount) {
            AccessibilityRecordIcs.setItemCount(record, itemCount);
        }

        @Override
        public void setScrollX(Object record, int scrollX) {
            AccessibilityRecordIcs.setScrollX(record, scrollX);
        }

        @Override
        public void setScrollY(Object record, int scrollY) {
            AccessibilityRecordIcs.setScrollY(record, scrollY);
        }

        @Override
        public void setScrollable(Object record, boolean scrollable) {
            AccessibilityRecordIcs.setScrollable(record, scrollable);
        }

        @Override
        public void setToIndex(Object record, int toIndex) {
            AccessibilityRecordIcs.setToIndex(record, toIndex);
        }
    }

    /**
     * Adds the max-scroll setters, so from API 15 every setter reaches the platform.
     */
    static class AccessibilityRecordJellyBeanImpl extends AccessibilityRecordIcsImpl {

        @Override
        public void setMaxScrollX(Object record, int maxScrollX) {
            AccessibilityRecordJellyBean.setMaxScrollX(record, maxScrollX);
        }

        @Override
        public void setMaxScrollY(Object record, int maxScrollY) {
            AccessibilityRecordJellyBean.setMaxScrollY(record, maxScrollY);
        }
    }

    /**
     * Adds nothing over its parent; chosen for API 16 and up.
     */
    static class AccessibilityRecordJellyBeanMr2Impl extends AccessibilityRecordJellyBeanImpl {}
}
