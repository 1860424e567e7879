/*
 * Reads an upgrade description from the data object of a version response into a new
 * VersionEntity: download URL, version name, upgrade level, build and log. A response without data
 * yields an entity with nothing set. Null or empty input yields null, and JSON errors propagate to
 * the caller.
 */
package com.ku6.xmsy.parse.handler;

import com.ku6.xmsy.upgrade.VersionEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionHandler {
	private VersionEntity versionEntity;
	public VersionEntity getEntity(String result) throws JSONException{
		if(result == null || result.equals(""))return null;
		if(result == null || result.equals(""))return null;
			JSONObject dataObject = new JSONObject(result);
			versionEntity = new VersionEntity();
			if(dataObject.has("data")&&!dataObject.isNull("data")){
				JSONObject data = dataObject.getJSONObject("data");
				if(data!=null){
					if(data.has("downloadUrl")&&!data.isNull("downloadUrl")){
						versionEntity.setDownloadurl(data.getString("downloadUrl"));}
					if(data.has("versionName")&&!data.isNull("versionName")){
						versionEntity.setVersionName(data.getString("versionName"));}
					if(data.has("upgradeLevel")&&!data.isNull("upgradeLevel")){
						// upgradeLevel is read as a string and converted, so "2" becomes 2. A
						// non-numeric value throws NumberFormatException, which is not a
						// JSONException.
						versionEntity.setUpgradeLevel(Integer.parseInt(data.getString("upgradeLevel")));}
					if(data.has("build")&&!data.isNull("build")){
						versionEntity.setVersionBulid(data.getString("build"));}
					if(data.has("log")&&!data.isNull("log")){
						versionEntity.setLog(data.getString("log"));}
				}
				
			}
		
		return versionEntity;
	}
	
}
