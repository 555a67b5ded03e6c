/*
 * Holds constants and list builders for logging and billing: a log tag, a public key for billing
 * setup, and the purchasable items that InAppManager reads once into its static list.
 */
package com.pelleto.core.Common;

import com.pelleto.core.InAppManager.InApp;

import java.util.ArrayList;
import java.util.List;

public class GameConfig {

	public static final String LoggerTag = "ArzamasKing";
	public static final boolean LOGGER_ENABLED = true;
	
	public static final String VK_APP_ID = "none";

	/**
	 * Returns the key as a fixed literal; InAppManager's constructor takes a key of this form and
	 * hands it to IabHelper.
	 */
	public static final String getBase64EncodedPublicKey() {
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmOp6LE2kOgbj1ytdBJfbdH6huRa1q8CsNQ/0K+2xgz0/JvaBAW3vm2BqJv50SQfMNOdXq+8pUKqSKL73RvhLmzW5HyotoiK6a8WJXQQQKROpzXFrbh1ieeva1OsKCLMjdEJCUUhmOdCWsW9xIREqMMM6X1v2OMtJj42b+uMmDRmYO7iLk85JyF0qbWHtOvTmG0GhfLPRDRPkF7nfF/PSFhCUOXvKwgLG/8a2mG9gD3a71CS1Kq1EUYyY1M+xfBmRNF9evYcd09ODlwbWJlZAkCEKtrb9ASRK9hoRJXTnG9OPvqVXlrrviWhJ8UARjHsz98Nv2HdIl9DMmnvxjDL4sQIDAQAB";
    }

    /**
     * Builds a new list on every call, which is why InAppManager keeps one copy in a static field;
     * every entry repeats the same id for both SKUs, and only the last three pass true as the
     * third argument.
     */
    public static final List<InApp> getInapsList() {
        List<InApp> inAppsList = new ArrayList<InApp>();
        inAppsList.add(new InApp("com.telmera.arzamasking.15000", "com.telmera.arzamasking.15000", false));
        inAppsList.add(new InApp("com.telmera.arzamasking.40000", "com.telmera.arzamasking.40000", false));
        inAppsList.add(new InApp("com.telmera.arzamasking.120000", "com.telmera.arzamasking.120000", false));
        inAppsList.add(new InApp("com.telmera.arzamasking.sharikov", "com.telmera.arzamasking.sharikov", true));
        inAppsList.add(new InApp("com.telmera.arzamasking.joey", "com.telmera.arzamasking.joey", true));
        inAppsList.add(new InApp("com.telmera.arzamasking.adri", "com.telmera.arzamasking.adri", true));
        return inAppsList;
    }
}
