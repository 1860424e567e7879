/*
 * Holds the JSON key names used by the parse package as string constants, grouped into one static
 * nested class per kind of server response. No class here has methods or state. Each constant is a
 * compile-time constant, so code that uses one gets the literal copied in when it is compiled, and
 * changing a value means recompiling that code too. Many literals repeat across groups, such as
 * "data", "msg" and "status", so editing a key in one group leaves the same literal in every other
 * group unchanged.
 */
package com.ku6.xmsy.parse;

/**
 * Declares no fields of its own and needs no instance; callers reach a key as JsonTag.Group.NAME.
 */
public class JsonTag {
	
	/**
	 * Constant names here are upper case and do not always match their values: RESULT is "result"
	 * while RESULTCODE is "code", MSG is "msg" while MSGTEXT is "msgText", and BIRTHDAR holds
	 * "birthday", so match a response by the value, not the name. JSON key lookup is
	 * case-sensitive, so CHANNELVIEWED matches only the all-lower-case "channelviewed", not the
	 * spelling in its own comment.
	 */
	public static final class UserInfoTag{
		/**uid*/
		public static final String UID="uid";
		/**token*/
		public static final String TOKEN="token";
		/**数据*/
		public static final String DATA="data";
		/**消息*/
		public static final String MSG="msg";
		/**result返回码*/
		public static final String RESULT="result";
		/**返回码*/
		public static final String RESULTCODE="code";
		/**头像地址*/
		public static final String ICON="icon";
		/**消息*/
		public static final String MSGTEXT="msgText";
		/**nick*/
		public static final String NICK="nick";
		/**nickname*/
		public static final String NICKNAME="nickname";
		/**time*/
		public static final String TIME="time";
		/**gender*/
		public static final String GENDER="gender";
		/**生日*/
		public static final String BIRTHDAR="birthday";
		/**channelViewd*/
		public static final String CHANNELVIEWED="channelviewed";
		/**关注*/
		public static final String FOLLOWINGS="followings";
		/**粉丝*/
		public static final String FOLLOWERS="followers";
		/**上传视频，s表示复数*/
		public static final String UPLOADS="uploads";
		
		
		
	}
	
	/**
	 * Unlike UserInfoTag, each constant here is named exactly as its value, so the name is the
	 * key. Picture addresses sit under three separate keys, url, middlePicurl and smallPicurl,
	 * with only url in plain lower case.
	 */
	public static final class PhotoTag{
		/**data*/
		public static final String data="data";
		/**总数*/
		public static final String count="count";
		/**status*/
		public static final String status="status";
		/**size*/
		public static final String size="size";
		/**page*/
		public static final String page="page";
		/**list*/
		public static final String list="list";
		/**width*/
		public static final String width="width";
		/**height*/
		public static final String height="height";
		/**tags*/
		public static final String tags="tags";
		/**id*/
		public static final String id="id";
		/**url*/
		public static final String url="url";
		/**title*/
		public static final String title="title";
		/**description*/
		public static final String description="description";
		/**middlePicurl*/
		public static final String middlePicurl="middlePicurl";
		/**smallPicurl*/
		public static final String smallPicurl="smallPicurl";
	}
	
	/**
	 * All keys here are snake case, such as comic_id and last_update_chapter_id, unlike the
	 * camel-case keys of VideoTag and FenjiTag. The same idea is spelled differently across
	 * groups, for example user_id here against userId in VideoTag and FenjiTag, so constants from
	 * one group will not match another group's response.
	 */
	public static final class CartoonTag{
		/**data*/
		public static final String data = "data";
		/**total_tucao*/
		public static final String total_tucao = "total_tucao";
		/**total_ticket*/
		public static final String total_ticket = "total_ticket";
		/**comic_id*/
		public static final String comic_id = "comic_id";
		/**chapter_list*/
		public static final String chapter_list = "chapter_list";
		/**chapter_id*/
		public static final String chapter_id = "chapter_id";
		/**read_order*/
		public static final String read_order = "read_order";
		/**image_id*/
		public static final String image_id = "image_id";
		/**location*/
		public static final String location = "location";
		/**size*/
		public static final String size = "size";
		/**width*/
		public static final String width = "width";
		/**height*/
		public static final String height = "height";
		/**comic*/
		public static final String comic = "comic";
		/**cate_id*/
		public static final String cate_id = "cate_id";
		/**name*/
		public static final String name = "name";
		/**first_letter*/
		public static final String first_letter = "first_letter";
		/**image_total*/
		public static final String image_total = "image_total";
		/**group_ids*/
		public static final String group_ids = "group_ids";
		/**theme_ids*/
		public static final String theme_ids = "theme_ids";
		/**cover*/
		public static final String cover = "cover";
		/**author_name*/
		public static final String author_name = "author_name";
		/**series_status*/
		public static final String series_status = "series_status";
		/**last_update_chapter_id*/
		public static final String last_update_chapter_id = "last_update_chapter_id";
		/**last_update_chapter_name*/
		public static final String last_update_chapter_name = "last_update_chapter_name";
		/**ori*/
		public static final String ori = "ori";
		/**user_id*/
		public static final String user_id = "user_id";
		/**description*/
		public static final String description = "description";
		/**comment_total*/
		public static final String comment_total = "comment_total";
		/**click_total*/
		public static final String click_total = "click_total";
		/**type*/
		public static final String type = "type";
		/**is_vip*/
		public static final String is_vip = "is_vip";
		/**release_time*/
		public static final String release_time = "release_time";
		/**pass_time*/
		public static final String pass_time = "pass_time";
		/**last_update_time*/
		public static final String last_update_time = "last_update_time";
	}
	
	/**
	 * Shares the paging and error keys count, page, size, list, meta, msg and err with FenjiTag
	 * and CommentTag, but names an item's identifier "id" where FenjiTag uses "vid". can_play is
	 * the only snake-case key in an otherwise camel-case group.
	 */
	public static final class VideoTag{
		/**count*/
		public static final String count = "count";
		/**size*/
		public static final String size = "size";
		/**list*/
		public static final String list = "list";
		/**id*/
		public static final String id = "id";
		/**title*/
		public static final String title = "title";
		/**videoCount*/
		public static final String videoCount = "videoCount";
		/**favCount*/
		public static final String favCount = "favCount";
		/**coverUrl*/
		public static final String coverUrl = "coverUrl";
		/**desc*/
		public static final String desc = "desc";
		/**categoryId*/
		public static final String categoryId = "categoryId";
		/**tag*/
		public static final String tag = "tag";
		/**userId*/
		public static final String userId = "userId";
		/**status*/
		public static final String status = "status";
		/**createTime*/
		public static final String createTime = "createTime";
		/**lastModified*/
		public static final String lastModified = "lastModified";
		/**can_play*/
		public static final String can_play = "can_play";
		/**data*/
		public static final String data = "data";
		/**meta*/
		public static final String meta = "meta";
		/**msg*/
		public static final String msg = "msg";
		/**err*/
		public static final String err = "err";
		/**page*/
		public static final String page = "page";
		/**superPlaylist*/
		public static final String superPlaylist = "superPlaylist";
		/**commentCount*/
		public static final String commentCount = "commentCount";
	}
	
	/**
	 * The group with the most keys. It overlaps VideoTag on title, desc, tag, status, categoryId,
	 * userId, lastModified and commentCount, spelled the same in both, while adding many keys
	 * found in no other group, such as mediaSrc, videoTime and isShowAd.
	 */
	public static final class FenjiTag{
		/**data*/
		public static final String data = "data";
		/**count*/
		public static final String count = "count";
		/**page*/
		public static final String page = "page";
		/**size*/
		public static final String size = "size";
		/**meta*/
		public static final String meta = "meta";
		/**msg*/
		public static final String msg = "msg";
		/**err*/
		public static final String err = "err";
		/**list*/
		public static final String list = "list";
		/**vid*/
		public static final String vid = "vid";
		/**userId*/
		public static final String userId = "userId";
		/**title*/
		public static final String title = "title";
		/**desc*/
		public static final String desc = "desc";
		/**tag*/
		public static final String tag = "tag";
		/**videoType*/
		public static final String videoType = "videoType";
		/**status*/
		public static final String status = "status";
		/**categoryId*/
		public static final String categoryId = "categoryId";
		/**uploadWay*/
		public static final String uploadWay = "uploadWay";
		/**hd*/
		public static final String hd = "hd";
		/**videoTime*/
		public static final String videoTime = "videoTime";
		/**videoSize*/
		public static final String videoSize = "videoSize";
		/**mediaSrc*/
		public static final String mediaSrc = "mediaSrc";
		/**srcType*/
		public static final String srcType = "srcType";
		/**activity*/
		public static final String activity = "activity";
		/**uploadTime*/
		public static final String uploadTime = "uploadTime";
		/**vouch*/
		public static final String vouch = "vouch";
		/**lastModified*/
		public static final String lastModified = "lastModified";
		/**bigPicPathStatus*/
		public static final String bigPicPathStatus = "bigPicPathStatus";
		/**picPath*/
		public static final String picPath = "picPath";
		/**commvid*/
		public static final String commvid = "commvid";
		/**video*/
		public static final String video = "video";
		/**cusCoverUrl*/
		public static final String cusCoverUrl = "cusCoverUrl";
		/**authorUrl*/
		public static final String authorUrl = "authorUrl";
		/**userCategoryId*/
		public static final String userCategoryId = "userCategoryId";
		/**isShowAd*/
		public static final String isShowAd = "isShowAd";
		/**commentCount*/
		public static final String commentCount = "commentCount";
		/**authorName*/
		public static final String authorName = "authorName";
	}
	
	/**
	 * Comment fields here are short keys (author, content, ctime), while PKCommentTag uses
	 * prefixed keys for its comment fields (commentAuthor, commentContent, commentCtime), so the
	 * two groups cannot be swapped for one another.
	 */
	public static final class CommentTag{
		/**meta*/
		public static final String meta = "meta";
		/**data*/
		public static final String data = "data";
		/**count*/
		public static final String count = "count";
		/**page*/
		public static final String page = "page";
		/**size*/
		public static final String size = "size";
		/**msg*/
		public static final String msg = "msg";
		/**err*/
		public static final String err = "err";
		/**list*/
		public static final String list = "list";
		/**author*/
		public static final String author = "author";
		/**content*/
		public static final String content = "content";
		/**ctime*/
		public static final String ctime = "ctime";
		/**commentTopicid*/
		public static final String commentTopicid = "commentTopicid";
		/**commentVideoid*/
		public static final String commentVideoid = "commentVideoid";
	}
	
	/**
	 * Holds both "id" and "vid" as separate constants, and a "videos" key distinct from the "list"
	 * key that the paging groups use, so both identifiers and both item keys are looked up
	 * independently.
	 */
	public static final class VideoChapterTag{
		/**data*/
		public static final String data = "data";
		/**videos*/
		public static final String videos = "videos";
		/**vid*/
		public static final String vid = "vid";
		/**title*/
		public static final String title = "title";
		/**desc*/
		public static final String desc = "desc";
		/**picPath*/
		public static final String picPath = "picPath";
		/**createTime*/
		public static final String createTime = "createTime";
		/**videoCount*/
		public static final String videoCount = "videoCount";
		/**id*/
		public static final String id = "id";
		/**meta*/
		public static final String meta = "meta";
		/**msg*/
		public static final String msg = "msg";
		/**err*/
		public static final String err = "err";
		/**order*/
		public static final String order = "order";
		/**authorName*/
		public static final String authorName = "authorName";
		
	}
	
	/**
	 * Only four keys, all of them spellings shared with other groups.
	 */
	public static final class VoteTag{
		/**data*/
		public static final String data = "data";
		/**count*/
		public static final String count = "count";
		/**name*/
		public static final String name = "name";
		/**status*/
		public static final String status = "status";
	}
	
	/**
	 * Has the paging keys page, size, list and count, but unlike CommentTag it has no meta, msg or
	 * err keys.
	 */
	public static final class DialogueTag{
		/**page*/
		public static final String page = "page";
		/**size*/
		public static final String size = "size";
		/**list*/
		public static final String list = "list";
		/**data*/
		public static final String data = "data";
		/**content*/
		public static final String content = "content";
		/**count*/
		public static final String count = "count";
		/**status*/
		public static final String status = "status";
		/**id*/
		public static final String id = "id";
	}
	
	/**
	 * "success" appears in no other group; the meta, msg and err keys are shared with the video
	 * and comment groups.
	 */
	public static final class SendCommentTag{
		/**data*/
		public static final String data = "data";
		/**success*/
		public static final String success = "success";
		/**msg*/
		public static final String msg = "msg";
		/**err*/
		public static final String err = "err";
		/**meta*/
		public static final String meta = "meta";
	}
	
	/**
	 * VERSIONBUILD holds "build", not "versionBuild", so searching the code for the key literal
	 * finds it only as "build".
	 */
	public static final class VersionTag{
		/**result*/
		public static final String RESULT = "result";
		/**data*/
		public static final String DATA = "data";
		/**versionName*/
		public static final String VERSIONNAME = "versionName";
		/**build*/
		public static final String VERSIONBUILD = "build";
		/**log*/
		public static final String LOG = "log";
		/**upgradeLevel*/
		public static final String UPGRADELEVEL = "upgradeLevel";
		/**downloadUrl*/
		public static final String DOWNLOADURL = "downloadUrl";

	}
	
	/**
	 * Mixes naming styles: MODE, TYPE, PAGE and SIZE are upper case while the other names equal
	 * their values, yet every value is lower or camel case, for example PAGE is "page". TYPE, time
	 * and vtype are three distinct keys.
	 */
	public static final class PKCommentTag{
		/**count*/
		public static final String count = "count";
		/**status*/
		public static final String status = "status";
		/**list*/
		public static final String list = "list";
		/**id*/
		public static final String id = "id";
		/**MODE*/
		public static final String MODE = "mode";
		/**TYPE*/
		public static final String TYPE = "type";
		/**topicid*/
		public static final String topicid = "topicid";
		/**commentContent*/
		public static final String commentContent = "commentContent";
		/**commentAuthor*/
		public static final String commentAuthor = "commentAuthor";
		/**commentCtime*/
		public static final String commentCtime = "commentCtime";
		/**PAGE*/
		public static final String PAGE = "page";
		/**data*/
		public static final String data = "data";
		/**SIZE*/
		public static final String SIZE = "size";
		/**time*/
		public static final String time = "time";
		/**vtype*/
		public static final String vtype = "vtype";

	}
	
	/**
	 * Uses the literals "result" and "msgText", the same as UserInfoTag.RESULT and
	 * UserInfoTag.MSGTEXT, rather than the "msg" key of SendCommentTag.
	 */
	public static final class PKSendCommentTag{
		/**status*/
		public static final String status = "status";
		/**result*/
		public static final String result = "result";
		/**msgText*/
		public static final String msgText = "msgText";
	}
	
	/**
	 * Constant names equal their values and, unlike most groups, carry no per-key doc comments.
	 */
	public static final class AdvTag{
		public static final String data = "data";
		public static final String url = "url";
		/**
		 * pic, pic_detail and pic_small are three separate keys; only pic has no suffix.
		 */
		public static final String pic = "pic";
		public static final String title = "title";
		public static final String id = "id";
		public static final String pic_detail = "pic_detail";
		public static final String pic_small = "pic_small";
	}
	
	/**
	 * The smallest group, holding just msg and status.
	 */
	public static final class StatisticDataTag{
		public static final String msg = "msg";
		public static final String status = "status";
	}
}
