package com.ku6.xmsy.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.ku6.xmsy.entity.AdvEntity;
import com.ku6.xmsy.entity.CartoonChapterDetailEntivy;
import com.ku6.xmsy.entity.CartoonEntity;
import com.ku6.xmsy.entity.CommentEntity;
import com.ku6.xmsy.entity.DialogueEntity;
import com.ku6.xmsy.entity.FenjiEntity;
import com.ku6.xmsy.entity.PKCommentEntity;
import com.ku6.xmsy.entity.PKSendCommentEntity;
import com.ku6.xmsy.entity.PhotoEntity;
import com.ku6.xmsy.entity.SendCommentEntity;
import com.ku6.xmsy.entity.StatisticDataEntity;
import com.ku6.xmsy.entity.UserInfoEntity;
import com.ku6.xmsy.entity.VideoChapterEntity;
import com.ku6.xmsy.entity.VideoEntity;
import com.ku6.xmsy.entity.VoteEntity;
import com.ku6.xmsy.upgrade.VersionEntity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parse's rules for each action id, on responses in the shape its handler reads. */
@RunWith(RobolectricTestRunner.class)
public class ParseTest {

	/** Parses JSON written with single quotes. */
	private static Object parse(int actionId, String json) {
		// Every single quote becomes a double quote, so test values must not contain an
		// apostrophe.
		return new Parse().parseData(actionId, json == null ? null : json.replace('\'', '"'));
	}

	@Test
	public void nullEmptyMalformedAndUnknownInput() {
		// Covers every id from 0 to 19, including the ones without a handler.
		for (int id = 0; id <= 19; id++) {
			assertNull("null " + id, parse(id, null));
			// The ad handler turns "" into its empty list; every other one gives null.
			if (id == 17) {
				assertEquals(0, ((ArrayList<?>) parse(id, "")).size());
			} else {
				assertNull("empty " + id, parse(id, ""));
			}
		}
		// Handlers that throw or fail give null; the others give what they had before the error.
		for (int id : new int[] { 1, 5, 13, 16 }) {
			// These four ids give null on malformed JSON. Id 10 instead keeps its empty list.
			assertNull("malformed " + id, parse(id, "{oops"));
		}
		assertEquals(0, ((ArrayList<?>) parse(10, "{oops")).size());
		// 14 and ids out of range have no handler.
		assertNull(parse(14, "{'data':{}}"));
		assertNull(parse(19, "{'data':[]}"));
		// The login needs its "data" object.
		assertNull(parse(1, "{'result':'ok'}"));
	}

	@Test
	public void loginAndVersion() {
		// The top-level msgText "a" is ignored, and getMsgText reads the one inside data.
		UserInfoEntity user = (UserInfoEntity) parse(1, "{'result':'ok','msgText':'a','time':'t1',"
				+ "'data':{'msg':'b','msgText':'c','uid':'u1','nick':'Nick','icon':'http://i/1.png','code':'0','token':'tk'}}");
		assertEquals("ok", user.getResult());
		assertEquals("c", user.getMsgText());
		assertEquals("u1", user.getUid());
		assertEquals("Nick", user.getNick());
		assertEquals("0", user.getResultcode());
		assertEquals("tk", user.getToken());
		assertEquals("t1", user.getCurrenttime());

		VersionEntity version = (VersionEntity) parse(13,
				"{'data':{'downloadUrl':'http://d/x.apk','versionName':'1.2','upgradeLevel':'2','build':'12'}}");
		assertEquals("http://d/x.apk", version.getDownloadurl());
		assertEquals("1.2", version.getVersionName());
		// upgradeLevel "2" maps to UPGRADELEVEL_CRITICAL.
		assertEquals(VersionEntity.UPGRADELEVEL_CRITICAL, version.getUpgradeLevel());
	}

	@Test
	public void videoEpisodesCommentsAndChapters() {
		String videos = "{'meta':{'err':'0'},'data':[{'id':'7','title':'T','desc':'D','can_play':'1','coverUrl':'http://c/1.jpg'},"
				+ "{'id':'8','can_play':'0'}]}";
		// The second item has only id and can_play, and it is still listed with its own value.
		VideoEntity video = (VideoEntity) parse(5, videos);
		// A new handler per call: a second parse does not add to the first one's list.
		assertEquals(2, ((VideoEntity) parse(5, videos)).getData().size());
		VideoEntity.VideoInfo first = video.getData().get(0);
		assertEquals("7", first.getId());
		assertEquals("T", first.getTitle());
		assertEquals("1", first.getCan_play());
		assertEquals("http://c/1.jpg", first.getCoverUrl());
		assertEquals("0", video.getData().get(1).getCan_play());

		// The second episode has no video object, and it is kept with null fields.
		FenjiEntity fenji = (FenjiEntity) parse(6, "{'data':{'count':'1','list':[{'id':'1',"
				+ "'video':{'vid':'v1','title':'E1','desc':'d','picPath':'p/1.jpg','videoTime':'60'}},{'id':'2'}]}}");
		assertEquals(2, fenji.getData().size());
		assertEquals("v1", fenji.getData().get(0).getVid());
		assertEquals("E1", fenji.getData().get(0).getTitle());
		assertEquals("p/1.jpg", fenji.getData().get(0).getPicPath());
		assertNull(fenji.getData().get(1).getVid());

		CommentEntity comments = (CommentEntity) parse(7, "{'meta':{'err':'0'},'data':{'commentTopicid':'t1',"
				+ "'commentVideoid':'v1','list':[{'author':'A','ctime':'1370070000000','content':'C'}]}}");
		assertEquals("t1", comments.getCommentTopicid());
		assertEquals("v1", comments.getCommentVideoid());
		assertEquals("A", comments.getData().get(0).getAuthor());
		assertEquals("C", comments.getData().get(0).getContent());

		// The second chapter has no videos, which gives an empty episode list, not null.
		@SuppressWarnings("unchecked")
		ArrayList<VideoChapterEntity> chapters = (ArrayList<VideoChapterEntity>) parse(8, "{'data':["
				+ "{'title':'C1','videos':[{'vid':'a','title':'1'},{'vid':'b','title':'2','picPath':'p'}]},{'title':'C2'}]}");
		assertEquals(2, chapters.size());
		assertEquals("C1", chapters.get(0).getTitle());
		assertEquals("b", chapters.get(0).episodeEntity.get(1).getVid());
		assertEquals("p", chapters.get(0).episodeEntity.get(1).getPicPath());
		assertEquals(0, chapters.get(1).episodeEntity.size());
	}

	@Test
	public void photosComicAndPages() {
		// An item with only an id still counts, so the size is 2.
		PhotoEntity photos = (PhotoEntity) parse(2, "{'status':'1','data':{'list':[{'id':'1','url':'http://p/1.jpg',"
				+ "'smallPicurl':'http://p/1s.jpg','description':'d'},{'id':'2'}]}}");
		assertEquals(2, photos.getData().size());
		assertEquals("http://p/1.jpg", photos.getData().get(0).getUrl());
		assertEquals("http://p/1s.jpg", photos.getData().get(0).getSmallPicurl());

		CartoonEntity comic = (CartoonEntity) parse(3, "{'comic':{'comic_id':'9','name':'N'},"
				+ "'chapter_list':[{'name':'Ch1','chapter_id':'101','image_total':'20'},{'name':'Ch2','chapter_id':'102'}]}");
		assertEquals("9", comic.getComic_id());
		assertEquals(2, comic.chapterList.size());
		assertEquals("101", comic.chapterList.get(0).getChapter_id());
		assertEquals("20", comic.chapterList.get(0).getImage_total());
		assertEquals("Ch2", comic.chapterList.get(1).getName());

		@SuppressWarnings("unchecked")
		ArrayList<CartoonChapterDetailEntivy> pages = (ArrayList<CartoonChapterDetailEntivy>) parse(4,
				"{'data':[{'location':'http://c/1.jpg','width':'600'},{'location':'http://c/2.jpg'}]}");
		assertEquals(2, pages.size());
		// PhotoBrowsePage keeps the pages in a parcelable list across re-creation.
		Parcel parcel = Parcel.obtain();
		parcel.writeTypedList(pages);
		// Writing leaves the position at the end, and reading must start again from 0.
		parcel.setDataPosition(0);
		ArrayList<CartoonChapterDetailEntivy> copy = parcel.createTypedArrayList(CartoonChapterDetailEntivy.CREATOR);
		parcel.recycle();
		assertEquals("http://c/2.jpg", copy.get(1).getLocation());
	}

	@Test
	public void votesAndSentComments() {
		// With status -1, data holds the server's text instead of an object.
		VoteEntity vote = (VoteEntity) parse(9, "{'status':'-1','data':'already voted'}");
		assertEquals("-1", vote.getStatus());
		assertEquals("already voted", vote.getData());

		@SuppressWarnings("unchecked")
		ArrayList<VoteEntity> counts = (ArrayList<VoteEntity>) parse(10,
				"{'data':[{'name':'d','count':'30'},{'name':'m','count':'90'}]}");
		assertEquals(2, counts.size());
		assertEquals("d", counts.get(0).getName());
		assertEquals("90", counts.get(1).getCount());

		// err and msg come from meta, not from data.
		SendCommentEntity sent = (SendCommentEntity) parse(12, "{'meta':{'err':'0','msg':'ok'},'data':{'success':'1'}}");
		assertEquals("0", sent.getErr());
		assertEquals("ok", sent.getMsg());

		PKCommentEntity pk = (PKCommentEntity) parse(15, "{'status':'1','data':{'topicid':'t7',"
				+ "'list':[{'commentAuthor':'A','commentCtime':'1','commentContent':'C'}]}}");
		assertEquals("t7", pk.getTopicid());
		assertEquals("C", pk.getData().get(0).getCommentContent());

		PKSendCommentEntity pkSent = (PKSendCommentEntity) parse(16, "{'result':'failed','msgText':'too fast'}");
		assertEquals("failed", pkSent.getResult());
		assertEquals("too fast", pkSent.getMsgText());
	}

	@Test
	public void dialogueWithoutBlockSeparatorKeepsItsLines() {
		// The doubled backslashes make JSON \r\n escapes, so the content holds real CR LF pairs.
		// An item without a "####" block puts all its lines into content1.
		DialogueEntity dialogue = (DialogueEntity) parse(11, "{'status':'1','data':{'list':["
				+ "{'content':'a\\r\\n###\\r\\nb'},{'content':'c\\r\\n\\r\\n####\\r\\n\\r\\nd'}]}}");
		assertEquals(Arrays.asList("a", "b", "c"), dialogue.getContent1());
		assertEquals(Arrays.asList("d"), dialogue.getContent2());
	}

	@Test
	public void dialogueAdsAndStatistics() {
		DialogueEntity dialogue = (DialogueEntity) parse(11, "{'status':'1','data':{'list':["
				+ "{'content':'a\\r\\n###\\r\\nb\\r\\n\\r\\n####\\r\\n\\r\\nc'},{'content':'d\\r\\n\\r\\n####\\r\\n\\r\\ne'}]}}");
		// "###" only splits lines inside the first part. "####" between blank lines starts
		// content2, for each item in turn.
		assertEquals(Arrays.asList("a", "b", "d"), dialogue.getContent1());
		assertEquals(Arrays.asList("c", "e"), dialogue.getContent2());

		@SuppressWarnings("unchecked")
		ArrayList<AdvEntity> ads = (ArrayList<AdvEntity>) parse(17, "{'data':[{'id':'3','title':'T','url':'http://a/',"
				+ "'pic':'http://a/i.jpg','pic_small':'http://a/s.jpg','pic_detail':'http://a/d.jpg'},{'id':'4'}]}");
		assertEquals(2, ads.size());
		AdvEntity ad = ads.get(0);
		assertEquals("3", ad.getId());
		assertEquals("http://a/", ad.getUrl());
		// pic maps to the index picture, pic_small to the list picture and pic_detail to the
		// detail picture.
		assertEquals("http://a/i.jpg", ad.getIndexPic());
		assertEquals("http://a/s.jpg", ad.getListPic());
		assertEquals("http://a/d.jpg", ad.getDetailPic());
		// A parsed ad is never marked as coming from a list item.
		assertFalse(ad.isFromListItem());

		StatisticDataEntity stat = (StatisticDataEntity) parse(18, "{'status':'true','msg':'ok'}");
		assertEquals("true", stat.getStatus());
		assertEquals("ok", stat.getMsg());
	}
}
