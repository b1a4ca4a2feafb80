/*
 * Holds update-check settings that are assembled through Builder and can be passed between
 * components as a Parcelable. Builder.build fills in empty options objects and copies every
 * builder field into a new instance. writeToParcel and the Parcel constructor move the scalar and
 * string fields in one fixed order. The two UpdateOptions fields are not in the parceled form, so
 * an instance read back from a Parcel has them unset. silentMode is static, so each construction,
 * whether by builder or from a Parcel, overwrites one value shared by all instances.
 */
package cn.dradaria.upgrade.api;

import android.os.Parcel;
import android.os.Parcelable;

public class NubiaUpdateConfiguration implements Parcelable {
    /**
     * Android's Parcelable contract looks up this public static field to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<NubiaUpdateConfiguration> CREATOR = new Creator<NubiaUpdateConfiguration>() {
        @Override
        public NubiaUpdateConfiguration createFromParcel(Parcel in) {
            return new NubiaUpdateConfiguration(in);
        }

        @Override
        public NubiaUpdateConfiguration[] newArray(int size) {
            return new NubiaUpdateConfiguration[size];
        }
    };

    /**
     * This is class-wide rather than per instance, so the most recently constructed or unparceled
     * configuration sets it for every reader.
     */
    public static boolean silentMode = true;
    private UpdateOptions primaryOptions;
    private UpdateOptions secondaryOptions;
    private boolean forceUpdate = false;
    private boolean wifiOnly = false;
    private boolean autoDownload = false;
    private String content;
    private String title;
    private String description;
    private int updateType = -1;
    private boolean ignoreBadge = false;
    private String channel = "";
    private long delayMillis = -1;
    private long intervalMillis = 1000;

    /**
     * This must read in exactly the order writeToParcel writes. Booleans come back from single
     * bytes, where any nonzero byte means true. Swapping two reads would shift every later field.
     */
    protected NubiaUpdateConfiguration(Parcel in) {
        forceUpdate = in.readByte() != 0;
        autoDownload = in.readByte() != 0;
        wifiOnly = in.readByte() != 0;
        title = in.readString();
        updateType = in.readInt();
        ignoreBadge = in.readByte() != 0;
        description = in.readString();
        channel = in.readString();
        content = in.readString();
        delayMillis = in.readLong();
        intervalMillis = in.readLong();
        silentMode = in.readByte() != 0;
    }

    /**
     * The builder's options are already non-null here, because build() calls ensureDefaults first.
     */
    private NubiaUpdateConfiguration(Builder builder) {
        autoDownload = builder.autoDownload;
        forceUpdate = builder.forceUpdate;
        wifiOnly = builder.wifiOnly;
        title = builder.title;
        updateType = builder.updateType;
        ignoreBadge = builder.ignoreBadge;
        description = builder.description;
        content = builder.content;
        delayMillis = builder.delayMillis;
        channel = builder.channel;
        intervalMillis = builder.intervalMillis;
        primaryOptions = builder.primaryOptions;
        secondaryOptions = builder.secondaryOptions;
        silentMode = builder.silentMode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public UpdateOptions getPrimaryOptions() {
        return primaryOptions;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getUpdateType() {
        return updateType;
    }

    public UpdateOptions getSecondaryOptions() {
        return secondaryOptions;
    }

    public String getChannel() {
        return channel;
    }

    public String getDescription() {
        return description;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 bytes. The field order must stay identical to the Parcel
        // constructor, and the two UpdateOptions fields are not written.
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeByte((byte) (autoDownload ? 1 : 0));
        dest.writeByte((byte) (wifiOnly ? 1 : 0));
        dest.writeString(title);
        dest.writeInt(updateType);
        dest.writeByte((byte) (ignoreBadge ? 1 : 0));
        dest.writeString(description);
        dest.writeString(channel);
        dest.writeString(content);
        dest.writeLong(delayMillis);
        dest.writeLong(intervalMillis);
        dest.writeByte((byte) (silentMode ? 1 : 0));
    }

    /**
     * Collects settings through chained setters, each of which returns this. Fields without a
     * setter here keep the defaults declared below into the built configuration.
     */
    public static class Builder {
        private UpdateOptions primaryOptions;
        private UpdateOptions secondaryOptions;
        private String title;
        private String content;
        private boolean forceUpdate = false;
        private boolean autoDownload = false;
        private boolean wifiOnly = false;
        private int updateType = -1;
        private boolean ignoreBadge = false;
        private String description = "";
        private String channel = "";
        private long delayMillis = -1;
        private long intervalMillis = 1000;
        private boolean silentMode = true;

        /**
         * Replaces missing options, including a null passed to a setter, with empty options
         * objects. This means a built configuration never returns null from its option getters.
         */
        private void ensureDefaults() {
            if (primaryOptions == null) {
                primaryOptions = new UpdateOptions.EmptyOptions();
            }
            if (secondaryOptions == null) {
                secondaryOptions = new UpdateOptions.EmptyOptions();
            }
        }

        public NubiaUpdateConfiguration build() {
            // Defaults are filled before the copy, so the new instance sees the non-null options.
            ensureDefaults();
            return new NubiaUpdateConfiguration(this);
        }

        public Builder setIgnoreBadge(boolean ignoreBadge) {
            this.ignoreBadge = ignoreBadge;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPrimaryOptions(UpdateOptions options) {
            this.primaryOptions = options;
            return this;
        }

        public Builder setSecondaryOptions(UpdateOptions options) {
            this.secondaryOptions = options;
            return this;
        }

        @Deprecated
        public Builder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        @Deprecated
        public Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        public Builder setAutoDownload(boolean autoDownload) {
            this.autoDownload = autoDownload;
            return this;
        }

        public Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }
    }
}
