/*
 * Turns a raw JSON response into an entity object by choosing a handler from the request's action
 * id, creating a new handler on each call and returning what its getEntity produces. The class
 * keeps no state, so one instance can serve any number of calls. Callers get back a plain Object
 * and must cast it to the type the matching handler returns.
 */
package com.ku6.xmsy.parse;

import com.ku6.xmsy.net.NetConfig;
import com.ku6.xmsy.parse.handler.AdvHandler;
import com.ku6.xmsy.parse.handler.CartoonChapterHandler;
import com.ku6.xmsy.parse.handler.CartoonHandler;
import com.ku6.xmsy.parse.handler.CommentHandler;
import com.ku6.xmsy.parse.handler.DialogueHandler;
import com.ku6.xmsy.parse.handler.FenjiHandler;
import com.ku6.xmsy.parse.handler.PKCommentHandler;
import com.ku6.xmsy.parse.handler.PKSendCommentHandler;
import com.ku6.xmsy.parse.handler.PhotoHandler;
import com.ku6.xmsy.parse.handler.SendCommentHandler;
import com.ku6.xmsy.parse.handler.StatisticDatatHandler;
import com.ku6.xmsy.parse.handler.UserLoginHandler;
import com.ku6.xmsy.parse.handler.VersionHandler;
import com.ku6.xmsy.parse.handler.VideoChapterHandler;
import com.ku6.xmsy.parse.handler.VideoHandler;
import com.ku6.xmsy.parse.handler.VoteHandler;
import com.ku6.xmsy.parse.handler.addVoteHandler;
import com.ku6.xmsy.tools.Ku6Log;

import org.json.JSONException;

public class Parse {
	
	/**
	 * Returns null when the action id matches no case, or when a handler throws JSONException,
	 * which is printed and swallowed. Any other exception from a handler is not caught here and
	 * reaches the caller.
	 */
	public Object parseData(int actionId,String jsonData){
		Object object  = null;
		// the login response carries the user's token, so it is not logged
		Ku6Log.d("lhc", "actionId = "+actionId+"   jsonData = "+(actionId == NetConfig.UserLogin.ACTIONID ? "<hidden>" : jsonData));
		try {
			// Every NetConfig ACTIONID used as a case label must be a compile-time constant, and
			// all of them must differ, or this switch does not compile.
			switch (actionId) {
			case NetConfig.UserLogin.ACTIONID:
				object = new UserLoginHandler().getEntity(jsonData);
				break;
			case NetConfig.Photo.ACTIONID:
				object = new PhotoHandler().getEntity(jsonData);
				break;
			case NetConfig.Cartoon.ACTIONID:
				object = new CartoonHandler().getEntity(jsonData);
				break;
			case NetConfig.CartoonChapter.ACTIONID:
				object = new CartoonChapterHandler().getEntity(jsonData);
				break;
			// Home is parsed by VideoHandler and UpdateVersionColumn by VersionHandler, so a
			// handler's name does not always follow its action's name.
			case NetConfig.Home.ACTIONID:
				object = new VideoHandler().getEntity(jsonData);
				break;
			case NetConfig.Fenji.ACTIONID:
				object = new FenjiHandler().getEntity(jsonData);
				break;
			case NetConfig.Comment.ACTIONID:
				object = new CommentHandler().getEntity(jsonData);
				break;
			case NetConfig.Videolistsinfo.ACTIONID:
				object = new VideoChapterHandler().getEntity(jsonData);
				break;
			case NetConfig.AddVote.ACTIONID:
				object = new addVoteHandler().getEntity(jsonData);
				break;
			case NetConfig.GetVote.ACTIONID:
				object = new VoteHandler().getEntity(jsonData);
				break;
			case NetConfig.Dialogue.ACTIONID:
				object = new DialogueHandler().getEntity(jsonData);
				break;
			case NetConfig.SendComment.ACTIONID:
				object = new SendCommentHandler().getEntity(jsonData);
				break;
			case NetConfig.UpdateVersionColumn.ACTIONID:
				object = new VersionHandler().getEntity(jsonData);
				break;
			case NetConfig.PKComment.ACTIONID:
				object = new PKCommentHandler().getEntity(jsonData);
				break;
			case NetConfig.PKSendComment.ACTIONID:
				object = new PKSendCommentHandler().getEntity(jsonData);
				break;
			case NetConfig.Adv.ACTIONID:
				object = new AdvHandler().getEntity(jsonData);
				break;
			case NetConfig.Statistic.ACTIONID:
				object = new StatisticDatatHandler().getEntity(jsonData);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
		
	}

}
