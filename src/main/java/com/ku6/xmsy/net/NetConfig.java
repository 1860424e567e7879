/*
 * Gathers the settings for each server request as nested classes, each with an action id, a URL
 * and, for most, a shared map of query parameters. Most of those maps are given defaults by a
 * static block, which runs once, when its nested class is first used. The action ids run 1 to 18,
 * one per nested class, so an id picks out a request type. The maps are static and mutable, so any
 * value written into one stays there for every later use of that class's map until it is
 * overwritten.
 */
package com.ku6.xmsy.net;

import com.ku6.xmsy.data.ConstValue;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络协议参数设置
 */
public class NetConfig {
	
	/** 用户登录 */
    public static class UserLogin {
        public static final int ACTIONID = 1;
        public static final String URL = "http://my.videosite.example/mobile/loginwoa";
        public static final String SESSIONID = "sessionid";
        public static final Map<String, String> param = new HashMap<String, String>();
        static {
            // The session id entry starts with no content until a value is written under this key.
            param.put(SESSIONID, "");
        }
    }

    /** 写真图 */
    public static class Photo {
        public static final int ACTIONID = 2;
        /**
         * The query string is part of the URL itself; this class has no parameter map.
         */
        public static final String URL = "http://www.juchang.com/photo.htm?t=photoListJson&phototypeid=14367";
    }
    
    /** 书籍 */
    public static class Cartoon {
    	public static final int ACTIONID = 3;
    	public static final String URL = "http://app.u17.com/ku6/comic.php";
    }
    
    /** 书籍章节内容 */
    public static class CartoonChapter{
    	public static final int ACTIONID = 4;
    	public static final String URL = "http://app.u17.com/ku6/chapter.php";
    	public static final String CHAPTER_ID = "chapter_id";
    	public static final Map<String, String> param = new HashMap<String, String>();
    	static{
    		// Holds a fixed default chapter id until another value is written into the map.
    		param.put(CHAPTER_ID, "2050");
    	}
    }
    
    /** 首页内容 */
    public static class Home {
    	public static final int ACTIONID = 5;
    	public static final String URL = "http://mapi.videosite.example/xmsy/nvideolists";
    }
    
    /** 分集剧情 */
	public static class Fenji {
		public static final int ACTIONID = 6;
		public static final String URL = "http://mapi.videosite.example/xmsy/listvideo";
		public static final String lid = "lid";
		public static final Map<String, String> param = new HashMap<String, String>();
		static {
			// Starts with no content; Comment's map uses the same lid key name.
			param.put(lid, "");
		}
	}
	
	/** 评论插件及根据lid获取评论列表 */
	public static class Comment{
		public static final int ACTIONID = 7;
		public static final String URL = "http://mapi.videosite.example/xmsy/comment";
		public static final String method = "method";
		public static final String lid = "lid";
		public static final String pn = "pn";
		public static final String rn = "rn";
		public static final Map<String, String> param = new HashMap<String, String>();
		static{
			// Comment and SendComment share one URL and are told apart only by the method value,
			// getComment or addComment.
			param.put(method, "getComment");
			param.put(lid, "");
			param.put(rn, "200");
			param.put(pn, "1");
		}
	}

	/* 获取首页视频数据列表*/
	public static class Videolistsinfo{
		public static final int ACTIONID = 8;
		public static final String URL = "http://mapi.videosite.example/xmsy/videolistsinfo";
	}
	
	public static class AddVote{
		public static final int ACTIONID = 9;
		public static final String URL = "http://hd.videosite.example/huodong/xmsy.htm";
		public static final String NAME = "name";
		public static final Map<String, String> param = new HashMap<String, String>();
		static{
			// AddVote and GetVote share one URL, and the t parameter alone picks which action the
			// request performs.
			param.put("t", "saveXmsy");
			param.put(NAME, "d");
		}
		
	}
	
	/**获取投票结果*/
	@SuppressWarnings("unused")
	public static class GetVote{
		public static final int ACTIONID = 10;
		public static final String URL = "http://hd.videosite.example/huodong/xmsy.htm";
		public static final Map<String, String> param = new HashMap<String, String>();
		static{
			param.put("t", "getVoteResult");
		}
	}
	
	/** 微电影对白 */
	@SuppressWarnings("unused")
	public static class Dialogue{
		public static final int ACTIONID = 11;
		public static final String URL = "http://v.videosite.example/fetchFrag/91762.html";
	}
	
	/** 自己发送评论插件  */
	public static class SendComment{
		public static final int ACTIONID = 12;
		public static final String URL = "http://mapi.videosite.example/xmsy/comment";
		public static final String method = "method";
		public static final String topicid = "topicid";
		public static final String vid = "vid";
		public static final String authorid = "authorid";
		public static final String author = "author";
		public static final String content = "content";
		public static final Map<String, String> param = new HashMap<String, String>();
		static{
			// All values but method start with no content, and because the map is shared, values
			// written for one comment stay until the next ones overwrite them.
			param.put(method, "addComment");
			param.put(topicid, "");
			param.put(vid, "");
			param.put(authorid, "");
			param.put(author, "");
			param.put(content, "");
		}
	}
	
	/**获取版本信息*/
	public static final class UpdateVersionColumn {
		/*请求标识*/
		public static final int ACTIONID = 13;
		/*更新url*/
		public static final String URL = "http://my.videosite.example/android/indexnew";
		
		public static final String APPNAME = "appName";
		public static final String CHANNEL = "channel";
		public static final String VERSIONNAME = "version";
		
		public static final Map<String, String> param = new HashMap<String, String>();

        static {
            // Filled from ConstValue when this class is first used; the version entry starts with
            // no content.
            param.put(APPNAME, ConstValue.CLIENTNAME);
            param.put(CHANNEL, ConstValue.CHANNELNAME);
            param.put(VERSIONNAME, "");
        }
	}
	
	/*获取小说*/
    public static class Fiction{
        /*请求标识*/
        public static final int ACTIONID = 14;
        public static final String URL = "http://hd.videosite.example/huodong/xmsy/app_index.html";
    }
	
    /*获取评论*/
    public static class PKComment{
        /*请求标识*/
        public static final int ACTIONID = 15;
        public static final String URL = "http://m.videosite.example/wapinfo2.0/comment.htm";
        public static final String method = "method";
        public static final String vid = "vid";
        public static final String pn = "pn";
        public static final String rn = "rn";
        public static final Map<String,String> param = new HashMap<String,String>();
        static{
            param.put(method,"getComment");
            // PKComment and PKSendComment share one URL and differ by the method value; both
            // default to the same video id, and the send defaults carry a fixed author name with
            // author id 0.
            param.put(vid,"RhVKZZ_LeDaspvz9");
            param.put(pn,"1");
            param.put(rn,"100");
        }
    }
    
    public static class PKSendComment{
        /*请求标识*/
        public static final int ACTIONID = 16;
        public static final String URL = "http://m.videosite.example/wapinfo2.0/comment.htm";
        public static final String method = "method";
        public static final String commentTopicid = "commentTopicid";
        public static final String commentContent = "commentContent";
        public static final String commentIp = "commentIp";
        public static final String commentAuthor = "commentAuthor";
        public static final String commentAuthorId = "commentAuthorId";
        public static final String commentIsregister = "commentIsregister";
        public static final String commentReplyid = "commentReplyid";
        public static final String commentVideoid = "commentVideoid";
        public static final Map<String,String> param = new HashMap<String,String>();
        static{
            param.put(method,"addComment");
            param.put(commentTopicid,"103759096");
            param.put(commentContent,"");
            param.put(commentIp,"");
            param.put(commentAuthor,"游客");
            param.put(commentAuthorId,"0");
            param.put(commentIsregister,"0");
            param.put(commentReplyid,"0");
            param.put(commentVideoid,"RhVKZZ_LeDaspvz9");
        }
    }
    /**广告图片请求*/
    public static class Adv{
        /*请求标识*/
        public static final int ACTIONID = 17;
        public static final String URL = "http://mapi.videosite.example/xmsy/ads";
        public static final String DEV = "dev";
        public static final String W = "w";
        public static final String H = "h";
        public static final Map<String, String> param = new HashMap<String, String>();
        static{
            // Only dev has a fixed value here; w and h start with no content.
            param.put(DEV,"android");
            param.put(W,"");
            param.put(H,"");
        }
    }
    /**统计数据上报*/
    public static class Statistic{
        // 请求标识
        public static final int ACTIONID = 18;
        public static final String URL = "http://track.videosite.example/?appid=2&token=YOUR_TOKEN";
        public static final String guid = "guid";
        public static final String token = "token";
        public static final String appid = "appid";
        public static final String dt = "dt";
        public static final String d = "d";//统计数据传递所用关键字。
        /**
         * appid and token already appear in the URL's query string; this map has no static block,
         * so it starts empty and the key names above are only declared.
         */
        public static final Map<String, String> param = new HashMap<String, String>();
    }
}
