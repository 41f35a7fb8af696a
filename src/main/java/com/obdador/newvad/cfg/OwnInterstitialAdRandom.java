/*
 * Holds one self-served interstitial ad entry that Gson reads from JSON: store listing details, a
 * rank, a target URL and a list of AdContent creatives. compareTo sorts entries by ascending rank.
 * Both classes are Serializable, so an entry and its creatives can go through Java serialization.
 * No setters exist, so field values come from deserialization.
 */
package com.obdador.newvad.cfg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * OwnInterstitialAd
 */
public class OwnInterstitialAdRandom implements Comparable<OwnInterstitialAdRandom>, Serializable {

    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "ad_type")
    private Integer adType;
    @SerializedName(value = "platform")
    private Integer platform;
    @SerializedName(value = "enable")
    private Boolean enable;

    @SerializedName(value = "star_rating")
    private Double starRating;

    @SerializedName(value = "rating_count")
    private String ratingCount;

    @SerializedName(value = "download_count")
    private String downloadCount;
    @SerializedName(value = "store")
    private String store;

    @SerializedName(value = "store_icon")
    private String storeIcon;
    /**
     * The JSON key is "package", which is a Java keyword, so the field needs another name.
     */
    @SerializedName(value = "package")
    private String packageX;
    @SerializedName(value = "rank")
    private Integer rank;
    @SerializedName(value = "advertiser")
    private String advertiser;
    @SerializedName(value = "conversion_type")
    private String conversionType;
    @SerializedName(value = "target_url")
    private String targetUrl;
    @SerializedName(value = "ad_content")
    private List<AdContent> adContent;

    private String location;
    private String seq;

    public String getLocation() {
        return location;
    }

    public String getSeq() {
        return seq;
    }

    public String getId() {
        return id;
    }

    public Integer getPlatform() {
        return platform;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getRatingCount() {
        return ratingCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getStore() {
        return store;
    }

    public String getStoreIcon() {
        return storeIcon;
    }

    public Integer getRank() {
        return rank;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public List<AdContent> getAdContent() {
        return adContent;
    }

    /**
     * adType, enable, packageX, advertiser and conversionType have no getter, so this string is
     * the only place the shown code exposes them.
     */
    @Override
    public String toString() {
        return "OwnInterstitialAdRandom{" +
                "id='" + id + '\'' +
                ", adType=" + adType +
                ", platform=" + platform +
                ", enable=" + enable +
                ", starRating=" + starRating +
                ", ratingCount='" + ratingCount + '\'' +
                ", downloadCount='" + downloadCount + '\'' +
                ", store='" + store + '\'' +
                ", storeIcon='" + storeIcon + '\'' +
                ", packageX='" + packageX + '\'' +
                ", rank=" + rank +
                ", advertiser='" + advertiser + '\'' +
                ", conversionType='" + conversionType + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", adContent=" + adContent +
                ", location='" + location + '\'' +
                ", seq='" + seq + '\'' +
                '}';
    }

    /**
     * Both ranks are unboxed, so neither may be null. The difference orders entries by ascending
     * rank: ranks 2 and 5 give -3, which puts the rank 2 entry first when sorted.
     */
    @Override
    public int compareTo(OwnInterstitialAdRandom random) {
        return this.getRank() - random.getRank();
    }

    /**
     * One creative for the entry, with texts, an icon, an image or video and a countdown. Its
     * enable flag satisfies IAdEnable, so callers can filter creatives by it.
     */
    public static class AdContent implements Serializable, IAdEnable {

        @SerializedName(value = "template")
        private String template;

        @SerializedName(value = "enable")
        private Boolean enable;

        @SerializedName(value = "head_line")
        private String headLine;
        @SerializedName(value = "second_line")
        private String secondLine;

        @SerializedName(value = "icon")
        private String icon;
        @SerializedName(value = "call_to_action")
        private String callToAction;
        @SerializedName(value = "body")
        private String body;

        @SerializedName(value = "media_image")
        private String mediaImage;
        @SerializedName(value = "media_video")
        private String mediaVideo;

        /**
         * This is a boxed Integer, so it is null rather than zero when the key is missing from the
         * JSON.
         */
        @SerializedName(value = "countdown_seconds")
        private Integer countdownSeconds;

        public String getTemplate() {
            return template;
        }

        /**
         * Returns the raw field, so a creative whose JSON has no "enable" key yields null, not
         * false.
         */
        @Override
        public Boolean getEnable() {
            return enable;
        }

        public String getHeadLine() {
            return headLine;
        }

        public String getSecondLine() {
            return secondLine;
        }

        public String getIcon() {
            return icon;
        }

        public String getCallToAction() {
            return callToAction;
        }

        public String getBody() {
            return body;
        }

        public String getMediaImage() {
            return mediaImage;
        }

        public Integer getCountdownSeconds() {
            return countdownSeconds;
        }

        /**
         * mediaVideo has no getter, so this string is the only place it shows up.
         */
        @Override
        public String toString() {
            return "AdContent{" +
                    "template='" + template + '\'' +
                    ", enable=" + enable +
                    ", headLine='" + headLine + '\'' +
                    ", secondLine='" + secondLine + '\'' +
                    ", icon='" + icon + '\'' +
                    ", callToAction='" + callToAction + '\'' +
                    ", body='" + body + '\'' +
                    ", mediaImage='" + mediaImage + '\'' +
                    ", mediaVideo='" + mediaVideo + '\'' +
                    ", countdownSeconds=" + countdownSeconds +
                    '}';
        }
    }
}
