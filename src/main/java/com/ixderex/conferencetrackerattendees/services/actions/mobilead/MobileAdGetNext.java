/*
 * Asks the server for the next ad of a given kind, sent as a "type" header next to the token. The
 * response may or may not contain an ad.
 */
package com.ixderex.conferencetrackerattendees.services.actions.mobilead;

import com.ixderex.commons.exceptions.BusinessException;
import com.ixderex.commons.services.base.Response;
import com.ixderex.conferencetrackerattendees.services.actions.base.UserGetRequest;
import com.ixderex.conferencetrackerattendees.services.entities.Ad;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAdGetNext extends UserGetRequest<MobileAdGetNext.MobileAdGetNextResponse> {

    private final Ad.Type type;

    public MobileAdGetNext(Ad.Type type) {
        super(MobileAdGetNextResponse.class);
        this.type = type;
    }

    @Override
    public HashMap<String, String> getHeaderParameters() throws Exception {
        HashMap<String, String> params = super.getHeaderParameters();
        // The enum constant name is sent as written, for example "Banner" or "Popup".
        params.put("type", type.name());
        return params;
    }

    @Override
    protected String getMethod() {
        return "mobilead.getnext";
    }

    public static class MobileAdGetNextResponse extends Response {

        private final Ad ad;

        public MobileAdGetNextResponse(JSONObject response) throws BusinessException, JSONException {
            super(response);
            // The ad is null when the answer has no "Ad" key, so callers must handle there being
            // no ad to show.
            this.ad = response.has("Ad") ? new Ad(response.getJSONObject("Ad")) : null;
        }

        public Ad getAd() {
            return ad;
        }
    }
}
