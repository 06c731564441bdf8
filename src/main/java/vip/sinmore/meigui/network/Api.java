/*
 * Collects every HTTP endpoint the app calls as string constants, each built by appending a path
 * to one shared host, so changing SERVER_HOST moves all requests at once. Interface fields are
 * implicitly public static final, and since each is a concatenation of constants, every full URL
 * is fixed at compile time.
 */
package vip.sinmore.meigui.network;

/**
 * 封装的api
 */
public interface  Api {
    /**
     * Ends with a slash, which every path below relies on because none of them starts with one;
     * dropping it would glue host and path together.
     */
    String SERVER_HOST = "https://api.example/";

    String adList = SERVER_HOST + "api/ad/list";

    String getCode = SERVER_HOST + "api/getCode";

    String uploadSign = SERVER_HOST + "api/uploadSign";

    String uploadOnce = SERVER_HOST + "api/uploadOnce";

    String resetPassword = SERVER_HOST + "user/resetPassword";

    String mobileRegister = SERVER_HOST + "user/mobileRegister";

    String login = SERVER_HOST + "user/login";

    String weiLogin = SERVER_HOST + "user/weiLogin";

    String detail = SERVER_HOST + "user/detail";

    String sex = SERVER_HOST + "user/sex";

    String nickname = SERVER_HOST + "user/nickname";

    String birthday = SERVER_HOST + "user/birthday";

    String constellation = SERVER_HOST + "user/constellation";

    String commend = SERVER_HOST + "user/commend";

    String homeList = SERVER_HOST + "user/homeList";

    String topicList = SERVER_HOST + "user/topic/list";

    String like = SERVER_HOST + "user/video/like";

    String unlike = SERVER_HOST + "user/video/unlike";

    String videoList = SERVER_HOST + "user/video/list";

    /**
     * Resolves to the same URL as reply further down, so either constant reaches the same
     * endpoint.
     */
    String videoReply = SERVER_HOST +"user/video/reply";

    String videoComment = SERVER_HOST + "user/video/comment";

    String videoAdd = SERVER_HOST + "user/video/add";

    String likeList = SERVER_HOST + "user/video/likeList";

    String infoList = SERVER_HOST + "user/info/list";

    String likeMe = SERVER_HOST + "user/info/likeMe";

    String myComment = SERVER_HOST + "user/info/myComment";

    String myMessage = SERVER_HOST + "user/info/myMessage";

    /**
     * The constant name differs from its path: changeAvatar maps to user/avatar.
     */
    String changeAvatar = SERVER_HOST + "user/avatar";

    String reply = SERVER_HOST + "user/video/reply";

    String discoverList = SERVER_HOST + "user/discoverList";

    String desc = SERVER_HOST + "user/desc";

    String edit = SERVER_HOST + "user/edit";

    String commentLike = SERVER_HOST + "user/video/commentLike";

    String commentList = SERVER_HOST + "user/video/commentList";

    /**
     * Targets user/info/likeList, not user/video/likeList, which is the likeList constant above.
     */
    String userLikeList = SERVER_HOST + "user/info/likeList";

    String collectMe = SERVER_HOST + "user/info/collectMe";

    String android = SERVER_HOST + "api/version/android";

    String deleteVideo = SERVER_HOST + "user/video/delete";

    String audioList = SERVER_HOST + "user/audio/getAudiolist";

    String infoData = SERVER_HOST + "user/info/infoData";

    String setCollect = SERVER_HOST + "user/info/setCollect";

    String videoSearch = SERVER_HOST + "user/videoSearch";

    String userSearch = SERVER_HOST + "user/search";

    String userMobile = SERVER_HOST + "user/mobile";

    String collectAudio = SERVER_HOST + "user/audio/collectAudio";

    String myCollect = SERVER_HOST + "user/info/myCollect";

    String audioHome = SERVER_HOST + "user/audioHome";

    String audioData = SERVER_HOST + "user/audioData";

    String setUserType = SERVER_HOST + "user/setUserType";

    String report = SERVER_HOST + "user/video/report";
}
