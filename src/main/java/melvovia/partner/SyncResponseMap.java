/*
 * Implements ResponseMap with a constructor that takes a listener and wraps a new HashMap using
 * Collections.synchronizedMap.
 */
package melvovia.partner;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;

import vendor.ads.sdk.common.base.ResponseMap;

public class SyncResponseMap implements ResponseMap {
    public SyncResponseMap(@NonNull ResponseMap.Listener listener) {
        Collections.synchronizedMap(new HashMap<>());
    }
}
