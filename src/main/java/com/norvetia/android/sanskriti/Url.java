package com.norvetia.android.sanskriti;

import com.norvetia.android.sanskriti.Util.Constants;

/**
 * The backend addresses. Both derive from {@link Constants#base_url}, the one setting that points
 * at the server.
 */
public class Url {

    public Url() {
    }

    /** The REST base, ending in "/". */
    public String volleyApi() {
        return Constants.base_url;
    }

    /** The token (login) address. */
    public String volleyLoginApi() {
        return Constants.base_url + "token";
    }
}
