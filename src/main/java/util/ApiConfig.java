/*
 * Server base address plus the full address of each API endpoint built from it. The Endpoints
 * strings are joined to BASE_URL once, when Endpoints is first used. MusicFetchTask reads BASE_URL
 * afresh on every request, so the two can differ if BASE_URL is reassigned in between.
 */
package util;

/**
 * 服务器地址。BASE_URL 取系统属性 "api.base"，默认 http://127.0.0.1:8686。
 */
public class ApiConfig {

    /**
     * Public and not final, so code can point the app at another server; for Endpoints to follow,
     * the change must happen before Endpoints is first touched. The value must include the scheme
     * and have no trailing slash. HttpUrl.get in MusicFetchTask throws IllegalArgumentException
     * without a scheme, and a trailing "/" would put "//api" into every address.
     */
    public static String BASE_URL = System.getProperty("api.base", "http://127.0.0.1:8686");

    public static class Endpoints {
        /**
         * No address here carries a query string. The music address path /api/musicUrl is built in
         * MusicFetchTask and is not listed in this class.
         */
        public static String activityInfoUrl = BASE_URL + "/api/activityInfo";
        /**
         * URL paths are case-sensitive, so each name must keep its exact casing, for example
         * anoGroupThreadList with a capital G and T.
         */
        public static String anoGroupThreadListUrl = BASE_URL + "/api/anoGroupThreadList";
        public static String anoThreadCommentListUrl = BASE_URL + "/api/anoThreadCommentList";
        public static String anonymousCommentDetailUrl = BASE_URL + "/api/anonymousCommentDetail";
        public static String anonymousListUrl = BASE_URL + "/api/anonymousList";
        public static String anonymousPostsUrl = BASE_URL + "/api/anonymousPosts";
        public static String anonymousReplyCommentUrl = BASE_URL + "/api/anonymousReplyComment";
        public static String anonymousReplyThreadUrl = BASE_URL + "/api/anonymousReplyThread";
        public static String anonymousThreadDetailUrl = BASE_URL + "/api/anonymousThreadDetail";
        public static String cardListUrl = BASE_URL + "/api/cardList";
        public static String collectThreadUrl = BASE_URL + "/api/collectThread";
        public static String commentDetailUrl = BASE_URL + "/api/commentDetail";
        public static String coverAdvertUrl = BASE_URL + "/api/coverAdvert";
        public static String createGroupUrl = BASE_URL + "/api/createGroup";
        public static String deleteThreadUrl = BASE_URL + "/api/deleteThread";
        public static String disablePostUrl = BASE_URL + "/api/disablePost";
        public static String distanceGroupListUrl = BASE_URL + "/api/distanceGroupList";
        public static String doExchangeCardUrl = BASE_URL + "/api/doExchangeCard";
        public static String doFollowGroupUrl = BASE_URL + "/api/doFollowGroup";
        public static String doFollowUserUrl = BASE_URL + "/api/doFollowUser";
        public static String doSignUrl = BASE_URL + "/api/doSign";
        public static String doTopThreadUrl = BASE_URL + "/api/doTopThread";
        public static String dynamicThreadListUrl = BASE_URL + "/api/dynamicThreadList";
        public static String endActivityUrl = BASE_URL + "/api/endActivity";
        public static String getUserSimpleInfoUrl = BASE_URL + "/api/getUserSimpleInfo";
        public static String groupDetailUrl = BASE_URL + "/api/groupDetail";
        public static String groupThreadListUrl = BASE_URL + "/api/groupThreadList";
        public static String groupTypeListUrl = BASE_URL + "/api/groupTypeList";
        public static String groupTypeSubsetListUrl = BASE_URL + "/api/groupTypeSubsetList";
        public static String groupUserListUrl = BASE_URL + "/api/groupUserList";
        public static String hisHomeUrl = BASE_URL + "/api/hisHome";
        public static String hotGroupListUrl = BASE_URL + "/api/hotGroupList";
        public static String imageUploadUrl = BASE_URL + "/api/imageUpload";
        public static String loginUrl = BASE_URL + "/api/login";
        public static String logoutUrl = BASE_URL + "/api/logout";
        public static String mobileBindUrl = BASE_URL + "/api/mobileBind";
        public static String modifySettingUrl = BASE_URL + "/api/modifySetting";
        public static String musicThreadListUrl = BASE_URL + "/api/musicThreadList";
        public static String myCardUrl = BASE_URL + "/api/myCard";
        public static String myHomeUrl = BASE_URL + "/api/myHome";
        public static String myTaskListUrl = BASE_URL + "/api/myTaskList";
        public static String nipConfigUrl = BASE_URL + "/api/nipConfig";
        public static String offerFlowerUrl = BASE_URL + "/api/offerFlower";
        public static String offlineActivityUrl = BASE_URL + "/api/offlineActivity";
        public static String phoneRechargeUrl = BASE_URL + "/api/phoneRecharge";
        public static String postThreadUrl = BASE_URL + "/api/postThread";
        public static String postsPosListUrl = BASE_URL + "/api/postsPosList";
        public static String praiseCommentUrl = BASE_URL + "/api/praiseComment";
        public static String praiseHonourListUrl = BASE_URL + "/api/praiseHonourList";
        public static String querySettingUrl = BASE_URL + "/api/querySetting";
        public static String realNameAuthUrl = BASE_URL + "/api/realNameAuth";
        public static String registerCaptchaUrl = BASE_URL + "/api/registerCaptcha";
        public static String registerUrl = BASE_URL + "/api/register";
        public static String rejectThreadUrl = BASE_URL + "/api/rejectThread";
        public static String replyCommentUrl = BASE_URL + "/api/replyComment";
        public static String replyThreadUrl = BASE_URL + "/api/replyThread";
        public static String reportThreadUrl = BASE_URL + "/api/reportThread";
        public static String setGroupImageUrl = BASE_URL + "/api/setGroupImage";
        public static String setGroupUrl = BASE_URL + "/api/setGroup";
        public static String setPasswordUrl = BASE_URL + "/api/setPassword";
        public static String setUserAvatarUrl = BASE_URL + "/api/setUserAvatar";
        public static String setUserInfoUrl = BASE_URL + "/api/setUserInfo";
        public static String shareThreadUrl = BASE_URL + "/api/shareThread";
        public static String showPageUrl = BASE_URL + "/api/showPage";
        public static String threadCommentListUrl = BASE_URL + "/api/threadCommentList";
        public static String threadDetailUrl = BASE_URL + "/api/threadDetail";
        public static String threadPraiseListUrl = BASE_URL + "/api/threadPraiseList";
        public static String uploadLocationUrl = BASE_URL + "/api/uploadLocation";
        public static String userActivityLogUrl = BASE_URL + "/api/userActivityLog";
        public static String userFansListUrl = BASE_URL + "/api/userFansList";
        public static String userFollowListUrl = BASE_URL + "/api/userFollowList";
        public static String userGroupFollowListUrl = BASE_URL + "/api/userGroupFollowList";
        public static String userGroupListUrl = BASE_URL + "/api/userGroupList";
        public static String userThreadCollectListUrl = BASE_URL + "/api/userThreadCollectList";
        public static String userThreadListNipUrl = BASE_URL + "/api/userThreadListNip";
        /**
         * A new endpoint is one more field following the same BASE_URL + "/api/..." pattern.
         * Callers read the fields directly, so renaming one breaks every use.
         */
        public static String verifyCaptchaUrl = BASE_URL + "/api/verifyCaptcha";
    }
}
