/*
 * Holds string constants for the app: plain lowercase keys, keys in the bracketed form
 * data[Model][field], numeric identifiers kept as strings, mixed-case flag names and Chinese
 * display labels. Every member is static, so the class keeps no state beyond these fixed values.
 * getList is the only method; it gathers three of the numeric identifier constants into a new list
 * on each call.
 */
package com.melmedex.app.balekanapp.global;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static members are declared, so callers use the class name directly; the implicit public
 * constructor still allows an instance, but none is needed.
 */
public class Tag {

    /**
     * Builds a fresh ArrayList on every call, so a caller may add to or remove from the result
     * without changing what later calls return.
     */
    public static final List<String> getList() {
        List<String> list = new ArrayList<>();

        // The list order is KANGKANG, LELE, KANGKANGTWO, giving ["250", "223", "1061"], which is
        // not the order the constants are declared in below.
        list.add(KANGKANG);
        list.add(LELE);
        list.add(KANGKANGTWO);
        return list;
    }

    /**
     * Stored as the String "10", not an int, so any caller needing a number must parse it first.
     */
    public static final String LOADPAGE = "10";     //每页返回最大View数量

    /**
     * These match the lowercase output of Boolean.toString, so Boolean.parseBoolean(TRUE) yields
     * true and Boolean.parseBoolean(FALSE) yields false.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * The value "course_time" differs from COURSETIME's value "Coursetime", so the two are
     * separate keys despite the similar names.
     */
    public static final String COURSE_TIME = "course_time";

    public static final String GROUPID = "groupid";
    public static final String LASTLEARN = "lastlearn";
    /**
     * The value is the word written twice, so code should use the constant rather than retype the
     * key from its name.
     */
    public static final String WHEREGOIN = "wheregoinwheregoin";
    public static final String STUDYTIME = "studytime";
    public static final String GROUPDETAILUSERS = "groupdetailusers";
    /**
     * Mixed case in the value matters because string keys compare case-sensitively;
     * "mycumstomertime" would not match.
     */
    public static final String MYCUMSTOMERTIME = "mycumstomerTime";
    public static final String MYTODAYTASKTIME = "mytodaytaskTime";
    public static final String MYUSERJIANCEDETAIL = "myuserjiancedetail";
    public static final String MYUSERYONGYAODETAIL = "myuseryongyaodetail";
    public static final String MYUSERHUANBINGDETAIL = "myuserhuanbingdetail";
    public static final String MYCLIENTLIST = "myclientlist";
    public static final String USERCLIENTLIST = "userclientlist";
    public static final String USERSTUDYWHERE = "userstudywhere";


    public static final String UNREADPOSTION = "unreadpostion";
    public static final String USERDETAILTIME = "userdetailtime";
    /**
     * These three values are exactly what getList returns, so changing one changes that list as
     * well.
     */
    public static final String LELE = "223";
    public static final String KANGKANG = "250";
    public static final String KANGKANGTWO = "1061";

    public static final String HONGBAOLIUCHENGID = "973";

    /**
     * Each Chinese label here lines up by name with an *ID constant below: CHANGGUI with "2",
     * TESTING with "4", USERMEDICATION with "3", HUIFANGJILU with "5".
     */
    public static final String CHANGGUI = "常规回访提醒";
    public static final String TESTING = "检测回访提醒";
    public static final String USERMEDICATION = "用药回访提醒";
    public static final String HUIFANGJILU = "回访记录提醒";
    public static final String GAOXUEYA = "高血压";
    public static final String TANGNIAOBING = "糖尿病";
    public static final String XUEZHIYICHANG = "血脂异常";
    public static final String CHANGGUIID = "2";
    /**
     * The IDs are not declared in numeric order: TESTINGID is "4" while USERMEDICATIONID, declared
     * after it, is "3".
     */
    public static final String TESTINGID = "4";
    public static final String USERMEDICATIONID = "3";
    public static final String HUIFANGJILUID = "5";
    /**
     * These four flag names use mixed case and are matched exactly, spelling included, as with
     * "SpakerOn".
     */
    public static final String PLAYTONEON = "PlayToneOn";
    public static final String VIBRATEON = "VibrateOn";
    public static final String VIBRATEANDPLAYTONEON = "VibrateAndPlayToneOn";
    public static final String SPAKERON = "SpakerOn";


    /**
     * The value is "Gaoxueya" followed by the value of BOOKCHAPTERTIME, "BookChaptertime".
     */
    public static final String GAOXUEYABOOKCHAPTERTIME = "GaoxueyaBookChaptertime";
    public static final String SESSION_FLASH = "session_flash";
    public static final String CUSTOMERILLNESSRECORDNAME = "data[CustomerIllnessRecord][name]";
    public static final String CUSTOMERILLNESSRECORDSUMMARY = "data[CustomerIllnessRecord][summary]";
    public static final String CUSTOMERILLNESSRECORDDIAGNOSIS_DATE = "data[CustomerIllnessRecord][diagnosis_date]";
    public static final String AUDIO = "audio";
    /**
     * Each snake_case key from here on equals its constant's name in lowercase, e.g. VOICE_TIME is
     * "voice_time".
     */
    public static final String VOICE_TIME = "voice_time";           //语音时间
    public static final String VOICE_LENGTH = "voice_length";       //语音长度
    public static final String CASE_NUM = "case_num";               //课例号
    public static final String TOTAL_TIME = "total_time";           //总时长
    public static final String VIDEO_TIME = "video_time";           //视频时长
    public static final String QUESTION_NUM = "question_num";       //问题号
    public static final String VIEW_NUMS = "view_nums";             //观看数量
    public static final String TOTAL_CASE = "total_case";           //总课例数
    public static final String STAT_DATE = "stat_date";             //统计日期
    public static final String TOTAL_CHAPTER = "total_chapter";     //总章节数
    public static final String CHAPTER_NUM = "chapter_num";         //章节号
    public static final String HAS_VIDEO = "has_video";             //是否有视频
    public static final String IS_NEW_USER = "is_new_user";         //是否新用户
    public static final String ANSWER_AUDIO = "answer_audio";       //回答音频
    public static final String IS_QUESTION = "is_question";         //问题
    public static final String COURSE_ID = "course_id";
    public static final String QUESTION_UID = "question_uid";
    public static final String USER = "user";
    public static final String BOOK_ID = "book_id";
    public static final String ANSWER_UID = "answer_uid";
    public static final String DATA_ID = "data_id";
    public static final String FILE_POST_NAME = "file_post_name";
    public static final String FROM = "from";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String LOGIN_PHONE = "login_phone";
    public static final String LOGIN_HOOK_MSG = "login_hook_msg";
    public static final String USERID = "userid";
    public static final String INVITATION_CODE = "invitation_code";
    public static final String COVERIMG = "coverimg";
    public static final String IMGLOADURL = "imgloadurl";
    public static final String FILEURL = "fileurl";
    public static final String MSGTYPE = "msgtype";
    /**
     * Only index 0 of the receivers array has a constant; other indexes would have to be built as
     * "receivers[" + i + "]".
     */
    public static final String RECEIVERS0 = "receivers[0]";
    public static final String VERSIONNAME = "versionname";
    public static final String ISREAD = "isread";
    public static final String AREA = "area";
    /**
     * The capitalised names ARTICLE, BOOKCHAPTER and COURSE each have a *TIME partner that appends
     * "time", e.g. "Article" becomes "Articletime"; COMPANYTIME and CATEGORYTIME follow the same
     * rule for COMPANY and CATEGORY.
     */
    public static final String ARTICLE = "Article";
    public static final String BOOKCHAPTER = "BookChapter";
    public static final String COURSE = "Course";
    public static final String ARTICLETIME = "Articletime";
    public static final String BOOKCHAPTERTIME = "BookChaptertime";
    public static final String COURSETIME = "Coursetime";
    public static final String COMPANY = "Company";
    public static final String CATEGORYTIME = "Categorytime";
    public static final String COMPANYTIME = "Companytime";
    /**
     * Each of these eight short keys is the inner field name of a bracketed key below: BBAQIGUAN
     * "baqiguan" pairs with BAQIGUAN "data[CustomerIllnessRecord][baqiguan]", BHEBING with HEBING,
     * and so on through BWEIXUNHUAN.
     */
    public static final String BBAQIGUAN = "baqiguan";
    public static final String BHEBING = "hebing";
    public static final String BBINGFAZHENG = "bingfazheng";
    public static final String BFENJI = "fenji";
    public static final String BJICHU = "jichu";

    public static final String BSHENJING = "shenjing";
    public static final String BWEIXIAN = "weixian";

    public static final String BWEIXUNHUAN = "weixunhuan";

    /**
     * The bracketed forms nest the field under the CustomerIllnessRecord model, so renaming a
     * short key above without changing its partner here breaks the pairing.
     */
    public static final String BAQIGUAN = "data[CustomerIllnessRecord][baqiguan]";
    public static final String HEBING = "data[CustomerIllnessRecord][hebing]";
    public static final String BINGFAZHENG = "data[CustomerIllnessRecord][bingfazheng]";
    public static final String FENJI = "data[CustomerIllnessRecord][fenji]";
    public static final String JICHU = "data[CustomerIllnessRecord][jichu]";
    public static final String SHENJING = "data[CustomerIllnessRecord][shenjing]";
    public static final String WEIXIAN = "data[CustomerIllnessRecord][weixian]";
    public static final String WEIXUNHUAN = "data[CustomerIllnessRecord][weixunhuan]";

    /**
     * The value "msg[type]" nests under msg with no data prefix, unlike the data[Model][field]
     * keys, and differs from both MSG ("msg") and TYPE ("type").
     */
    public static final String MSG_TYPE = "msg[type]";
    public static final String MSG_TEXT = "msg_text";
    public static final String ITEMTEXT = "item_text";
    public static final String TYPE = "type";
    public static final String CATEGORY = "Category";
    public static final String CATE_ID = "cate_id";
    public static final String COMPANY_ID = "company_id";
    public static final String INAJAX = "inajax";
    public static final String MEDIA = "media";
    public static final String TITLE = "title";
    public static final String VERSION = "version";
    public static final String APP = "app";
    public static final String USERINFO = "userinfo";
    public static final String USERNAME = "username";
    public static final String NAME = "name";
    public static final String MODEL = "model";
    public static final String MSG = "msg";
    public static final String CONVERSATION = "conversation";
    public static final String DATALIST = "datalist";
    public static final String AFILE = "afile";
    public static final String QFILE = "qfile";
    public static final String CODE = "code";
    public static final String URL = "url";
    public static final String NICKNAME = "nickname";
    public static final String STATUS = "status";
    public static final String CHECK = "check";
    public static final String CONTENT_TYPE = "content_type";
    public static final String EMAIL = "email";
    /**
     * Unlike almost every other key, this value is all uppercase.
     */
    public static final String AUTHORIZATION = "AUTHORIZATION";
    /**
     * The value spells the field as "capcha" under the User model, and keys compare exactly.
     */
    public static final String CAPCHA = "data[User][capcha]";
    /**
     * The Customer model keys follow the data[Customer][field] form; the CustomerIllnessRecord
     * cate_id key sits among them but belongs to the other model.
     */
    public static final String CUSTOMERBIRTHDAY = "data[Customer][birthday]";
    public static final String CUSTOMERNAME = "data[Customer][name]";
    public static final String CUSTOMERFAVORITE = "data[Customer][favorite]";
    public static final String CUSTOMERREMARK = "data[Customer][remark]";
    public static final String CUSTOMERMOBILE_PHONE = "data[Customer][mobile_phone]";
    public static final String CUSTOMERSEX = "data[Customer][sex]";

    public static final String CUSTOMERILLNESSRECORDCATE_ID = "data[CustomerIllnessRecord][cate_id]";
    public static final String CUSTOMERCREATOR = "data[Customer][creator]";
    public static final String CUSTOMERCOMPANY_ID = "data[Customer][company_id]";


    public static final String CUSTOMERILLNESSRECORDCREATOR = "data[CustomerIllnessRecord][creator]";
    public static final String CUSTOMERILLNESSRECORDCUSTOMER_ID = "data[CustomerIllnessRecord][customer_id]";


    /**
     * Bracketed counterpart of MOBILE ("mobile"), declared further down; the two are different
     * keys.
     */
    public static final String MOBILEDATA = "data[User][mobile]";
    public static final String DEFAULT_COMPANY_ID = "default_company_id";
    public static final String AVATAR = "avatar";
    public static final String SEX = "sex";
    public static final String SIGNATURE = "signature";
    public static final String DATA = "data";
    /**
     * Each of these equals DATA + "[User][" + field + "]", e.g. DATA_USER_SEX is
     * "data[User][sex]", while SEX alone is "sex".
     */
    public static final String DATA_USER_AVATAR = "data[User][avatar]";
    public static final String DATA_USER_CODE = "data[User][code]";
    public static final String DATA_USER_USERNAME = "data[User][username]";
    public static final String DATA_USER_EMAIL = "data[User][email]";
    public static final String DATA_USER_SEX = "data[User][sex]";

    public static final String BEGINTIME = "begintime";
    public static final String MONTH = "month";
    public static final String MINUTES = "minutes";
    public static final String SECONDS = "seconds";
    public static final String NUMBER = "number";

    public static final String DESCRIPTION = "description";
    public static final String TOKEN = "token";
    public static final String SIGN = "sign";
    public static final String TIMESTAMP = "timestamp";
    public static final String PAGE = "page";
    public static final String FIND = "find";
    public static final String THREADED = "threaded";
    public static final String ROLE_ID = "role_id";
    public static final String SORT = "sort";
    public static final String RET = "ret";
    /**
     * The only value here that contains a space, so it matches only a string with that exact
     * space.
     */
    public static final String LEFT_ASC = "left asc";
    public static final String START = "start";
    public static final String END = "end";
    public static final String SLUG = "slug";
    public static final String PARENT_ID = "parent_id";
    /**
     * MLIMIT ("mlimit") and LIMIT ("limit") are distinct keys despite the shared suffix.
     */
    public static final String MLIMIT = "mlimit";
    public static final String LIMIT = "limit";
    public static final String WITH_MORE = "with_more";
    public static final String RECURSIVE = "recursive";

    public static final String CHILDREN = "children";
    public static final String ID = "id";
    public static final String SUMMARY = "summary";
    public static final String CREATED = "created";
    public static final String UPDATED = "updated";
    public static final String CREATOR = "creator";
    /**
     * ROLE is capitalised "Role" while ROLES is lowercase "roles"; ROLE_ID above is "role_id".
     */
    public static final String ROLE = "Role";
    public static final String ROLES = "roles";
    public static final String USERS = "users";
    public static final String CONTENT = "content";
    public static final String MOBILE = "mobile";

    /**
     * These role IDs are Strings, so they must be compared with equals, not ==; sorted as strings,
     * "10" comes before "6". HEZUOSHANGID shares the value "10" with LOADPAGE, so the value alone
     * cannot tell the two apart.
     */
    public static final String ZHUANYEXUEYUAN = "9";
    public static final String BL8ROLE = "8";
    public static final String JIGOUJINGLI = "6";
    public static final String TEACHERROLE = "7";
    public static final String HEZUOSHANGID = "10";
    public static final String JIGOUNAME = "jigouname";
    public static final String LINGYU = "lingyu";
    public static final String ZHIWU = "zhiwu";
    public static final String ZHICHENG = "zhicheng";
    public static final String MENDIAN = "mendian";
    public static final String LOCATION = "location";
    public static final String CITY = "city";
    public static final String PROVINCE = "province";
    /**
     * "user_id" here and USERID's "userid" are separate keys that differ only by the underscore.
     */
    public static final String USER_ID = "user_id";
    public static final String CUSTOMER = "Customer";
    public static final String CUSTOMER_ID = "customer_id";
    /**
     * Each USER_TYPE_* value equals its constant's name in lowercase, so USER_TYPE_JGJL is
     * "user_type_jgjl".
     */
    public static final String USER_TYPE_ZYXY = "user_type_zyxy";      //专业学员
    public static final String USER_TYPE_BLKYG = "user_type_blkyg";    //蓝卡员工
    public static final String USER_TYPE_BLKLS = "user_type_blkls";    //蓝卡老师
    public static final String USER_TYPE_BLKJL = "user_type_blkjl";    //蓝卡经理
    public static final String USER_TYPE_JGJL = "user_type_jgjl";      //机构经理
    public static final String USER_TYPE_YPLS = "user_type_ypls";      //药品老师
    public static final String USER_TYPE_ZHUAN = "user_type_zhuan";     //专家
}
