/*
 * Builds an OpenRTB 2.5 JSON bid request from a PartnerRequest and posts it through the SDK
 * request task. The constructor fills the PartnerRequest with app, tracker and user info, then
 * wires it together with a response parser, a validator and a task into a RequestManager.
 * buildRequest creates a fresh RequestLoader and composes the URL, headers and body before
 * sending. getRequests and getResponse read that loader, so both give empty results until
 * buildRequest has run. destroy cancels the request by the same hash-based id that buildRequest
 * assigned.
 */
package melvovia.partner;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pubmatic.sdk.common.log.POBLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import vendor.ads.sdk.common.SdkServices;
import vendor.ads.sdk.common.base.AbstractRequestBuilder;
import vendor.ads.sdk.common.base.RequestLoader;
import vendor.ads.sdk.common.base.RequestManager;
import vendor.ads.sdk.common.models.BidRepository;
import vendor.ads.sdk.common.models.BidTracker;
import vendor.ads.sdk.common.models.TrackerThread;
import vendor.ads.sdk.common.network.HttpRequest;
import vendor.ads.sdk.common.network.RequestTask;
import vendor.ads.sdk.openwrap.partner.response.ResponseParser;
import vendor.ads.sdk.openwrap.partner.response.ResponseValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestBuilder extends AbstractRequestBuilder<AdDescriptor> {
    /**
     * Null until buildRequest runs; each call to buildRequest replaces it with a new loader.
     */
    @Nullable
    public RequestLoader<AdDescriptor> requestLoader;
    @NonNull
    public final RequestManager<AdDescriptor> requestManager;

    public class RequestListener implements RequestManager.Listener<AdDescriptor> {

    }

    public AdRequestBuilder(@NonNull PartnerConfig config, @NonNull Context context) {
        super();

        // The scheme is fixed at construction, so later changes to useHttps do not affect this
        // builder; a custom URL set in the settings still overrides it at build time.
        String url = SdkServices.getInstance().useHttps ? "https://ow.pubmatic.com/openrtb/2.5" : "http://ow.pubmatic.com/openrtb/2.5";
        PartnerRequest params = new PartnerRequest(config, url, context);
        params.appInfo = SdkServices.getAppInfo(context.getApplicationContext());
        params.bidTracker = SdkServices.getTracker(context.getApplicationContext());
        params.userInfo = SdkServices.getUserInfo(context.getApplicationContext());

        ResponseParser parser = new ResponseParser();
        ResponseValidator validator = new ResponseValidator();
        RequestTask task = SdkServices.getRequestTask(context.getApplicationContext());

        requestManager = new RequestManager<>(params, parser, validator, task);
        requestManager.listener = new RequestListener();
    }

    @Override
    @NonNull
    public Map<String, RequestLoader<AdDescriptor>> getRequests() {
        Map<String, RequestLoader<AdDescriptor>> requestMap = new HashMap<>();
        if (requestLoader != null) {
            // The loader takes the manager's id, and the map is keyed by the inherited requestId,
            // so the map holds at most one entry.
            requestLoader.id = requestManager.id;
            requestMap.put(this.requestId, requestLoader);
        }

        return requestMap;
    }

    @Override
    public void buildRequest() {
        requestLoader = new RequestLoader<>();

        PartnerRequest params = (PartnerRequest) requestManager.adServerRequest;

        String url = (params.customSettings.customUrl != null) ? params.customSettings.customUrl : params.url;
        if (params.customSettings.debug) {
            Uri uri = Uri.parse(url);
            Uri.Builder b = uri.buildUpon();
            b.appendQueryParameter("debug", "1");
            uri = b.build();
            url = uri.toString();
        }

        BidTracker tracker = params.bidTracker;
        // The tracker thread starts before the body is built and does not wait for the request.
        if (tracker != null) {
            TrackerThread thread = new TrackerThread(tracker);
            thread.start();
        }
        JSONObject req = new JSONObject();
        JSONObject app;
        // A JSONException stops filling at the failing field, but the fields already added stay
        // and that partial body is still sent.
        try {
            String uuid = UUID.randomUUID().toString();
            req.put("id", uuid);
            // In OpenRTB, at=1 marks a first-price auction.
            req.put("at", 1);
            JSONArray arr = new JSONArray();
            arr.put("USD");
            req.put("cur", arr);
            req.put("imp", params.getImpressions());

            app = params.getAppObject(params.customSettings.bundle);
            req.put("app", app);

            req.put("device", params.getDevice());
            // The source object is added only when the SDK has a source id.
            if (SdkServices.getInstance().getSourceId() != null) {
                JSONObject source = params.getSource();
                req.put("source", source);
            }

            final JSONObject user = params.getUser();
            // An empty user object is left out, and regs is left out when it is null or empty.
            if (user.length() > 0) {
                req.put("user", user);
            }

            // test is a Boolean that may be null; null counts as false.
            if (params.customSettings.test != null && params.customSettings.test) {
                req.put("test", 1);
            }

            final JSONObject regs = params.getRegs();
            if (regs != null && regs.length() > 0) {
                req.put("regs", regs);
            }

            JSONObject ext = params.getExt();
            req.put("ext", ext);

        } catch (JSONException e) {
            POBLog.error("POBRequestBuilder", "Exception occurred in getBody() : " + e.getMessage());
        }

        String body = req.toString();

        Map<String, String> customHeaderMap = new HashMap<>();
        customHeaderMap.put("Content-Type", "application/json");
        customHeaderMap.put("x-openrtb-version", "2.5");

        HttpRequest request = new HttpRequest();
        request.method = HttpRequest.Method.POST;
        request.body = body;
        request.url = url;
        // The timeout is given in seconds, so 5 becomes 5000 ms.
        request.timeout = params.customSettings.timeout * 1000;
        // destroy rebuilds this same id from adServerRequest, which is the object cast to params
        // above.
        request.requestId = String.valueOf(params.hashCode());
        request.headers = customHeaderMap;

        POBLog.debug("POBCommunicator", "Sending an Ad request - : %s", request.toString());

        // Sending goes through the task that the constructor obtained from SdkServices.
        requestManager.requestTask.sendRequest(request, requestManager, null, requestManager);
    }

    @Override
    public void destroy() {
        this.params = null;
        requestManager.requestTask.cancelRequest(String.valueOf(requestManager.adServerRequest.hashCode()));
    }

    @Override
    @Nullable
    public BidRepository<AdDescriptor> getResponse() {
        return requestLoader != null ? requestLoader.response : null;
    }
}
