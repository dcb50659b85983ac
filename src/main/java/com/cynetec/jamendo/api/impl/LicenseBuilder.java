/*
 * Builds a License from a JSON object, reading image, url and id under the inherited root prefix;
 * any missing key raises JSONException.
 */
package com.cynetec.jamendo.api.impl;

import com.cynetec.jamendo.api.License;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON build wrapper for License.
 *
 */
public class LicenseBuilder extends JSONBuilder<License> {

	@Override
	public License build(JSONObject jsonObject) throws JSONException {
		License license = new License();

		license.setImage(jsonObject.getString(root + "image"));
		license.setUrl(jsonObject.getString(root + "url"));
		license.setId(jsonObject.getInt(root + "id"));

		return license;
	}

}
