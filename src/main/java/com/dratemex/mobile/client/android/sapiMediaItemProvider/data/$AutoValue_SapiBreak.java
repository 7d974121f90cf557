/*
 * Immutable value type for an ad break. It holds an id, a type, three float times, the list of
 * break items, an active flag, a custom-info map, a break type, and a width and height. The
 * Builder gathers the values in boxed or reference fields. build requires only the six
 * primitive-valued properties, leaves the unset reference properties null, and creates the
 * concrete AutoValue_SapiBreak. equals and hashCode cover all eleven fields, so two breaks are
 * equal only when every value matches.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

 /**
  * The concrete subclass AutoValue_SapiBreak is created by Builder.build.
  */
 abstract class $AutoValue_SapiBreak extends SapiBreak {

    private final String id;
    private final String type;
    private final float startOffset;
    private final float startTime;
    private final float backToLiveDuration;
    /**
     * The list is kept as given, without copying. Changes the caller makes to it later show
     * through getBreakItems, equals and hashCode.
     */
    private final List<SapiBreakItem> breakItems;
    private final boolean active;
    /**
     * The map is held by reference in the same way as breakItems.
     */
    private final Map<String, String> customInfo;
    private final String breakType;
    private final int width;
    private final int height;

    /**
     * The reference parameters may be null, and the primitive ones always carry a value, which the
     * builder guarantees has been set.
     */
    $AutoValue_SapiBreak(
            @Nullable final String id,
            @Nullable final String type,
            final float startOffset,
            final float startTime,
            final float backToLiveDuration,
            @Nullable final List<SapiBreakItem> breakItems,
            final boolean active,
            @Nullable final Map<String, String> customInfo,
            @Nullable final String breakType,
            final int width,
            final int height) {
        this.id = id;
        this.type = type;
        this.startOffset = startOffset;
        this.startTime = startTime;
        this.backToLiveDuration = backToLiveDuration;
        this.breakItems = breakItems;
        this.active = active;
        this.customInfo = customInfo;
        this.breakType = breakType;
        this.width = width;
        this.height = height;
    }

    @Override
    @Nullable
    public String getId() {
        return id;
    }

    @Override
    @Nullable
    public String getType() {
        return type;
    }

    @Override
    public float getStartOffset() {
        return startOffset;
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    @Override
    public float getBackToLiveDuration() {
        return backToLiveDuration;
    }

    @Override
    @Nullable
    public List<SapiBreakItem> getBreakItems() {
        return breakItems;
    }

    @Override
    public boolean getActive() {
        return active;
    }

    @Override
    @Nullable
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    @Nullable
    public String getBreakType() {
        return breakType;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null". The list and map print through their
        // own toString.
        return "SapiBreak{"
                + "id=" + id
                + ", type=" + type
                + ", startOffset=" + startOffset
                + ", startTime=" + startTime
                + ", backToLiveDuration=" + backToLiveDuration
                + ", breakItems=" + breakItems
                + ", active=" + active
                + ", customInfo=" + customInfo
                + ", breakType=" + breakType
                + ", width=" + width
                + ", height=" + height
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SapiBreak) {
            SapiBreak that = (SapiBreak) o;
            // References are compared null-safely, so two null ids are equal. Floats are compared
            // by their bit patterns, so NaN equals NaN, while 0.0f and -0.0f differ.
            return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
                 && ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
                 && (Float.floatToIntBits(this.startOffset) == Float.floatToIntBits(that.getStartOffset()))
                 && (Float.floatToIntBits(this.startTime) == Float.floatToIntBits(that.getStartTime()))
                 && (Float.floatToIntBits(this.backToLiveDuration) == Float.floatToIntBits(that.getBackToLiveDuration()))
                 && ((this.breakItems == null) ? (that.getBreakItems() == null) : this.breakItems.equals(that.getBreakItems()))
                 && (this.active == that.getActive())
                 && ((this.customInfo == null) ? (that.getCustomInfo() == null) : this.customInfo.equals(that.getCustomInfo()))
                 && ((this.breakType == null) ? (that.getBreakType() == null) : this.breakType.equals(that.getBreakType()))
                 && (this.width == that.getWidth())
                 && (this.height == that.getHeight());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Same multiply-then-XOR scheme as the other value types. Null references add 0, floats
        // add their bit patterns, and active adds 1231 or 1237, the values Boolean.hashCode uses.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (id == null) ? 0 : id.hashCode();
        h$ *= 1000003;
        h$ ^= (type == null) ? 0 : type.hashCode();
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(startOffset);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(startTime);
        h$ *= 1000003;
        h$ ^= Float.floatToIntBits(backToLiveDuration);
        h$ *= 1000003;
        h$ ^= (breakItems == null) ? 0 : breakItems.hashCode();
        h$ *= 1000003;
        h$ ^= active ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= (customInfo == null) ? 0 : customInfo.hashCode();
        h$ *= 1000003;
        h$ ^= (breakType == null) ? 0 : breakType.hashCode();
        h$ *= 1000003;
        h$ ^= width;
        h$ *= 1000003;
        h$ ^= height;
        return h$;
    }

    static final class Builder extends SapiBreak.Builder {
        /**
         * Boxed fields let build detect an unset primitive. The reference fields need no check and
         * simply stay null when unset.
         */
        private String id;
        private String type;
        private Float startOffset;
        private Float startTime;
        private Float backToLiveDuration;
        private List<SapiBreakItem> breakItems;
        private Boolean active;
        private Map<String, String> customInfo;
        private String breakType;
        private Integer width;
        private Integer height;
        @Override
        public SapiBreak.Builder id(String id) {
            this.id = id;
            return this;
        }

        @Override
        public SapiBreak.Builder type(String type) {
            this.type = type;
            return this;
        }

        @Override
        public SapiBreak.Builder startOffset(float startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        @Override
        public SapiBreak.Builder startTime(float startTime) {
            this.startTime = startTime;
            return this;
        }

        @Override
        public SapiBreak.Builder backToLiveDuration(float backToLiveDuration) {
            this.backToLiveDuration = backToLiveDuration;
            return this;
        }

        @Override
        public SapiBreak.Builder breakItems(List<SapiBreakItem> breakItems) {
            this.breakItems = breakItems;
            return this;
        }

        @Override
        public SapiBreak.Builder active(boolean active) {
            this.active = active;
            return this;
        }

        @Override
        public SapiBreak.Builder customInfo(Map<String, String> customInfo) {
            this.customInfo = customInfo;
            return this;
        }

        @Override
        public SapiBreak.Builder breakType(String breakType) {
            this.breakType = breakType;
            return this;
        }

        @Override
        public SapiBreak.Builder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public SapiBreak.Builder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public SapiBreak build() {
            // Only the six primitive properties are required. A builder that set only active and
            // startTime fails with "Missing required properties: startOffset backToLiveDuration
            // width height".
            String missing = "";
            if (startOffset == null) {
                missing += " startOffset";
            }
            if (startTime == null) {
                missing += " startTime";
            }
            if (backToLiveDuration == null) {
                missing += " backToLiveDuration";
            }
            if (active == null) {
                missing += " active";
            }
            if (width == null) {
                missing += " width";
            }
            if (height == null) {
                missing += " height";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The boxed values are unboxed here, which is safe because the checks above have
            // passed.
            return new AutoValue_SapiBreak(
                    this.id,
                    this.type,
                    this.startOffset,
                    this.startTime,
                    this.backToLiveDuration,
                    this.breakItems,
                    this.active,
                    this.customInfo,
                    this.breakType,
                    this.width,
                    this.height);
        }
    }

}
