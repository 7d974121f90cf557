package com.quatador.flamingo;

import com.yahoo.android.yconfig.YConfigEnvironment;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.quatador.flamingo";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "production";
    public final static int VERSION_CODE = 950;
    public final static String VERSION_NAME = "2.6.4";

    public final static boolean PRODUCTION = true;
    public final static YConfigEnvironment YCONFIG_ENVIRONMENT = YConfigEnvironment.PRODUCTION;
    public final static Long SPACE_ID = 0L;
    public final static String NCP_BASE_URL = "https://read-api.example/ncp/";
    public final static String NCP_NEWS_BASE_URL = "https://news-gateway.example";
    public final static String RIVENDELL_URL = "https://push-api.example";
    public final static String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    public final static String VIDEO_ANALYTICS_HOST = "video-analytics.example";
    public final static boolean ENABLE_HOCKEY = false;
    public final static String APP_NAME = "media_app";
    public final static int YVAP_ID = -456;
    public final static String SITE_ID = "entertainment";
    public final static int USER_VOICE_FORUM_ID = 0;
    public final static String YENT_RO_BASE_URL = "https://read-api.example/play/";
    public final static String YENT_RW_BASE_URL = "https://write-api.example/play/";

    public final static String DEV_TYPE = "smartphone-app";
    public final static String repo = "[{\"repoName\":\"entertainment\",\"information\":\"4095a2e9a53ab85a3a26818789265f48fb48fe80 10/29/19 8:31 PM release\"}]";
}
