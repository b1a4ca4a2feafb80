/*
 * Wraps Volley behind a lazily created singleton that owns several request queues and turns a URL,
 * a parameter map, a parser and a tag into form-post or query-string requests. The convenience
 * methods fill an ApiRequestBuilder or PrivacyRequestBuilder, adjust priority and cache policy,
 * build the request and queue it. A caller can also tweak a builder itself and hand it to
 * enqueueBuilt. Results go to a ResponseCallback when one is given; otherwise the items or an
 * AppException are posted on the default EventBus under the caller's tag. Main-queue requests
 * other than privacy requests pass a CTA gate, and the error paths through postError and
 * ErrorListener check for code 4009 to trigger automatic re-login.
 */
package app.request;

import android.text.TextUtils;

import app.api.ApiRequest;
import app.config2.InstanceProvider;
import app.parser.BaseParser;
import app.device.Logger;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.CtaHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zte.quickgame.R;

import download.BaseRequest;
import download.DownloadManager;
import download.FileDownloader;
import download.FormPostRequest;
import download.SessionManager;
import download.UrlQueryRequest;
import download.VolleyFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * getInstance creates the single instance on first use. The constructor builds every queue
 * eagerly, so the queues exist before any request method can run.
 */
public class VolleyApi {

  /**
   * Kept volatile so that the double-checked locking in getInstance publishes a fully constructed
   * object to other threads.
   */
  private static volatile VolleyApi instance;
  /**
   * The main queue. It takes the CTA-gated requests and the privacy requests, and it is the only
   * queue that cancelByTag and getRequestQueue reach.
   */
  private RequestQueue requestQueue;
  /**
   * Set through setRequestTag and copied onto requests built afterwards. Requests built before the
   * call keep their earlier tag, so it must be set first.
   */
  private Object requestTag;

  /**
   * Takes the form posts from postFormWithParams, query requests that carry body params, and
   * enqueueLowPriority. None of these pass the CTA check.
   */
  private RequestQueue lowPriorityQueue;
  private DownloadManager downloadManager;
  private FileDownloader fileDownloader;
  private SessionManager sessionManager;
  private VolleyApi() {
    AppContext mCtx = AppContext.getInstance();
    // Each create call produces a separate queue. Requests on one queue neither wait behind nor
    // get cancelled with requests on another.
    requestQueue = VolleyFactory.createDefaultQueue(mCtx);
    lowPriorityQueue = VolleyFactory.createQueue(mCtx,
        4, 0, 0);
    // The image and download queues both take their timeout from InstanceProvider, while the
    // low-priority queue is built with fixed arguments.
    RequestQueue imageQueue = VolleyFactory.createQueue(mCtx, 0,
        0,InstanceProvider.getInstance().getTimeout());
    downloadManager = new DownloadManager(imageQueue);
    RequestQueue downloadQueue = VolleyFactory.createQueue(mCtx, 0,
        0,InstanceProvider.getInstance().getTimeout());
    DownloadManager downloader = new DownloadManager(downloadQueue);
    // The session manager shares the main queue, so its traffic competes with ordinary API
    // requests.
    sessionManager = new SessionManager(requestQueue);
    fileDownloader = new FileDownloader(downloadQueue);
  }

  /**
   * Forces LOW priority before adding the request. Any priority the caller set earlier is
   * overwritten.
   */
  public void enqueueLowPriority(BaseRequest<?> request) {
    request.setPriority(Request.Priority.LOW);
    lowPriorityQueue.add(request);
  }

  /**
   * 通过POST方式, 提交参数
   */
  public void postParams(String url,final RequestParams params, BaseParser parser){
    // Passes a null callback and null headers. The request is still sent, but no listener is
    // created, so its outcome reaches neither a callback nor the EventBus.
    postFormWithParams(url, params, parser, null,null);
  }
  /**
   * 通过post方式, 提交参数
   */
  public void postFormWithParams(String url, final RequestParams params, BaseParser parser,
      ResponseCallback listener, final Map<String, String> headers) {
    ResponseListener successListener = null;
    ErrorListener errorListener = null;
    // With no callback, both listeners stay null. The request then has no success or error handler
    // at all, and nothing is posted to the EventBus.
    if (listener != null) {
      successListener = new ResponseListener(listener, "" ,parser);
      errorListener = new ErrorListener(listener, "");
    }
    // The first argument 1 is Volley's POST method constant. getFormParams hands the caller's map
    // to FormPostRequest as the form body each time the body is requested.
    FormPostRequest formPostRequest = new FormPostRequest(1, url, successListener,
        errorListener, parser,headers) {
      @Override
      protected Map<String, Object> getFormParams() throws AuthFailureError {
        return params;
      }
    };
    // No tag is set here, so setRequestTag has no effect on these requests, and cancelByTag cannot
    // reach them because they sit on the low-priority queue.
    formPostRequest.setPriority(Request.Priority.LOW);
    lowPriorityQueue.add(formPostRequest);
  }
  /**
   * Two routes. With bodyParams, queryMap is encoded into the URL and bodyParams go along as extra
   * params on the low-priority queue. Without bodyParams, queryMap is sent as a POST form through
   * the CTA-gated main queue.
   */
  public void requestWithQuery(String url, final RequestParams queryMap,
      RequestParams bodyParams,
      final String tag, ResponseCallback listener, BaseParser parser) {
    Logger.debugFormatted("url:%s ,api params: %s ,tag: %s", url, queryMap, tag);

    Response.Listener successListener = null;
    Response.ErrorListener errorListener = null;
    if (listener != null) {
      successListener = new ResponseListener(listener, tag, parser);
      errorListener = new ErrorListener(listener, tag);
    } else {
      // Fallback when there is no callback: subscribers listening on the tag receive either the
      // item list or an AppException.
      successListener = new Response.Listener<BaseParser>() {
        @Override
        public void onResponse(BaseParser response) {
          if (response != null && response.getItems() != null) {
            EventBus.getDefault().post(response.getItems(), tag);
          } else {
            // A null response or a null item list both surface as AppException.withCode(0), so
            // subscribers cannot tell these two cases apart.
            EventBus.getDefault().post(AppException.withCode(0), tag);
          }
        }
      };

      errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          // A parser failure wrapped as the cause is posted unchanged. Other Volley errors are
          // converted through AppException.fromVolleyError.
          if (error.getCause() instanceof AppException) {
            AppException e = (AppException) error.getCause();
            EventBus.getDefault().post(e, tag);
          } else {
            EventBus.getDefault().post(AppException.fromVolleyError(error), tag);
          }
          VolleyApi.this.onRequestFailed(error);
        }
      };
    }
    // queryMap is iterated in this branch, so it must be non-null whenever bodyParams is given.
    if (bodyParams != null) {
      StringBuilder paramBuilder = new StringBuilder();
      try {
        // Every pair ends with '&', so the URL keeps a trailing separator. For example, {a=1, b="x
        // y"} gives "a=1&b=x+y&", because URLEncoder encodes a space as '+'.
        for (Map.Entry<String, Object> entry : queryMap.entrySet()) {
          paramBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
          paramBuilder.append('=');
          paramBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
          paramBuilder.append('&');
        }
      }catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      UrlQueryRequest urlQueryRequest = new UrlQueryRequest(1, url+"?"+paramBuilder.toString(), successListener, errorListener, parser) {
        @Override
        protected Map<String, Object> getFormParams() throws AuthFailureError {
          return queryMap;
        }
      };
      // The extra params are attached before prepare runs, so prepare can take them into account.
      urlQueryRequest.setExtraParams(bodyParams);
      // Failures in prepare are only printed; the request is queued regardless.
      try {
        urlQueryRequest.prepare();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (AuthFailureError e) {
        e.printStackTrace();
      }
      if (requestTag != null) {
        urlQueryRequest.setTag(requestTag);
      }

      lowPriorityQueue.add(urlQueryRequest);
    } else {

      FormPostRequest formPostRequest = new FormPostRequest(1, url, successListener, errorListener, parser) {
        @Override
        protected Map<String, Object> getFormParams() throws AuthFailureError {
          return queryMap;
        }
      };
      if (requestTag != null) {
        formPostRequest.setTag(requestTag);
      }

      // This branch goes through the CTA gate, unlike the bodyParams branch, which adds directly
      // to the low-priority queue.
      enqueueChecked(formPostRequest);
    }
  }

  /**
   * Passing null makes later builders fall back to their per-call tag.
   */
  public void setRequestTag(Object tag) {
    requestTag = tag;
  }

  /**
   * Only the main queue is searched, so matching requests on the low-priority, image or download
   * queues keep running.
   */
  public void cancelByTag(Object tag) {
    requestQueue.cancelAll(tag);
  }

  /**
   * Null or empty tokens are ignored, so this cannot clear a token that is already stored.
   */
  public void setSessionToken(String token) {
    if (sessionManager!= null && !TextUtils.isEmpty(token)) {
      sessionManager.setToken(token);
    }
  }


  /**
   * Builds an ApiRequest whose params are a ready-made string instead of a map. Its listeners are
   * filled in by buildPrivacyRequest, and privacyRequest queues the result without the CTA gate.
   */
  public static class PrivacyRequestBuilder {

    private String url;
    private String params;
    private BaseParser parser;
    private Object requestTagValue;
    private String defaultTag;
    private Response.Listener successListener;
    private Response.ErrorListener errorListener;
    /**
     * Defaults to HTTP, so caching applies only when a caller switches to CACHE.
     */
    private BaseRequest.CachePolicy cachePolicy  = BaseRequest.CachePolicy.HTTP;
    private Request.Priority priority;
    /**
     * No setter writes this field, so it stays 0 and build never calls setCacheTime for privacy
     * requests.
     */
    private long timeoutMs;

    public PrivacyRequestBuilder(String url, String params, BaseParser parser, String tag) {
      this.url = url;
      this.params = params;
      this.parser = parser;
      this.defaultTag = tag;
    }

    public ApiRequest build() {
      ApiRequest apiRequest = new ApiRequest(url, params, errorListener, successListener, parser);
      apiRequest.setCachePolicy(cachePolicy);
      // A non-null requestTagValue wins. Otherwise the tag given to the constructor is used, so
      // the request always carries one of the two.
      Object tag = requestTagValue != null ? requestTagValue : defaultTag;
      apiRequest.setTag(tag);
      if (priority != null) {
        apiRequest.setPriority(priority);
      }
      // Zero means the request's own cache-time default is left in place.
      if (timeoutMs != 0L) {
        apiRequest.setCacheTime(timeoutMs);
      }
      return apiRequest;
    }

    public PrivacyRequestBuilder setCachePolicy(BaseRequest.CachePolicy cachePolicy) {
      this.cachePolicy = cachePolicy;
      return this;
    }

    public PrivacyRequestBuilder setErrorListener(Response.ErrorListener errorListener) {
      this.errorListener = errorListener;
      return this;
    }

    public PrivacyRequestBuilder setPriority(Request.Priority priority) {
      this.priority = priority;
      return this;
    }

    public PrivacyRequestBuilder setSuccessListener(Response.Listener successListener) {
      this.successListener = successListener;
      return this;
    }

    public PrivacyRequestBuilder setRequestTagValue(Object requestTagValue) {
      this.requestTagValue = requestTagValue;
      return this;
    }
  }

  /**
   * Builds FormPostRequest objects for the ordinary API calls. Every setter except setHeaders
   * returns the builder so calls can be chained before build.
   */
  public static class ApiRequestBuilder {

    private String url;
    private RequestParams params;
    private BaseParser parser;
    private Object requestTagValue;
    private String defaultTag;
    private Response.Listener successListener;
    private Response.ErrorListener errorListener;
    /**
     * HTTP is the default; requestWithCache and the other CACHE variants switch it to CACHE.
     */
    private BaseRequest.CachePolicy cachePolicy  = BaseRequest.CachePolicy.HTTP;
    // request method; 0 sends the params in the query string
    private int method = 1;
    private Request.Priority priority;
    private long timeoutMs;
    /**
     * Stored here and copied to the request only when the map is non-empty, so an empty map leaves
     * the request's headers unchanged.
     */
    private Map<String, String> headers;

    public ApiRequestBuilder(String url, RequestParams params, BaseParser parser, String tag,
        Map<String, String> headers) {
      this.url = url;
      this.params = params;
      this.parser = parser;
      this.defaultTag = tag;
      this.headers = headers;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained. enqueueWithHeaders uses it
     * to replace the headers given to the constructor.
     */
    public void setHeaders(
        Map<String, String> headers) {
      this.headers = headers;
    }

    public FormPostRequest build() {
      if (method == 0) {
        // This assigns the url field itself. The built URL therefore includes the encoded params,
        // which getFormParams also still returns.
        url = url + "?" + buildQueryString(params, "UTF-8");
      }

      // The anonymous subclass returns the builder's params map, so changes to that map before the
      // body is written are sent.
      FormPostRequest formPostRequest = new FormPostRequest(method, url, successListener, errorListener, parser) {
        @Override
        protected Map<String, Object> getFormParams() throws AuthFailureError {
          return params;
        }
      };
      formPostRequest.setCachePolicy(cachePolicy);
      Object tag = requestTagValue != null ? requestTagValue : defaultTag;
      formPostRequest.setTag(tag);
      if (priority != null) {
        formPostRequest.setPriority(priority);
      }
      if (timeoutMs != 0L) {
        formPostRequest.setCacheTime(timeoutMs);
      }
      // Empty header maps are skipped, so a request never has its headers reset to an empty map.
      if (headers != null && !headers.isEmpty()) {
        formPostRequest.setHeaders(headers);
      }
      return formPostRequest;
    }

    public ApiRequestBuilder setCachePolicy(BaseRequest.CachePolicy cachePolicy) {
      this.cachePolicy = cachePolicy;
      return this;
    }

    public ApiRequestBuilder setTimeoutMs(long timeoutMs) {
      this.timeoutMs = timeoutMs;
      return this;
    }

    public ApiRequestBuilder setErrorListener(Response.ErrorListener errorListener) {
      this.errorListener = errorListener;
      return this;
    }

    public ApiRequestBuilder setPriority(Request.Priority priority) {
      this.priority = priority;
      return this;
    }

    public ApiRequestBuilder setSuccessListener(Response.Listener successListener) {
      this.successListener = successListener;
      return this;
    }

    public ApiRequestBuilder setRequestTagValue(Object requestTagValue) {
      this.requestTagValue = requestTagValue;
      return this;
    }
  }

  /**
   * Encodes each entry as key=value followed by '&'. The order follows the map's iteration order,
   * and an empty map gives "".
   */
  public static String buildQueryString(Map<String, Object> params, String encoding) {
    StringBuilder sb = new StringBuilder();
    try {
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        Object value = entry.getValue();
        // A List value is spread over repeated keys. For example, {id=[1,2]} gives "id=1&id=2&".
        if (value instanceof List) {
          for (Object o : (List) value) {
            sb.append(URLEncoder.encode(entry.getKey(), encoding));
            sb.append('=');
            sb.append(URLEncoder.encode(String.valueOf(o), encoding));
            sb.append('&');
          }
          // Without this continue, the list would also be appended once more as a single
          // String.valueOf value.
          continue;
        }
        sb.append(URLEncoder.encode(entry.getKey(), encoding));
        sb.append('=');
        sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), encoding));
        sb.append('&');
      }
      return sb.toString();
    } catch (UnsupportedEncodingException uee) {
      throw new RuntimeException("Encoding not supported: " + encoding, uee);
    }
  }

  /**
   * 用于与隐私安全相关接口请求
   */
  public PrivacyRequestBuilder buildPrivacyRequest(String url, String params,
      String tag, ResponseCallback listener, BaseParser parser) {

    Logger.debugFormatted("PrivacyRequest url:%s ,api params: %s ,tag: %s, listener: %s", url, params, tag, listener);
    // The instance-wide requestTag is copied now, so a later setRequestTag call does not change
    // this builder.
    PrivacyRequestBuilder builder = new PrivacyRequestBuilder(url, params, parser, tag).setRequestTagValue(requestTag);
    if (listener != null) {
      Logger.debugFormatted("VolleyApi", "PrivacyRequest tag: " + tag + "-----listener:" + listener);
      builder.setSuccessListener(new ResponseListener(listener, tag, parser))
          .setErrorListener(new ErrorListener(listener, tag));
    } else {
      builder.setSuccessListener(new Response.Listener<BaseParser>() {
        @Override
        public void onResponse(BaseParser response) {
          Logger.debugFormatted("VolleyApi", "PrivacyRequest response");
          // Unlike the ordinary fallback, success here also requires code 1. Code 1 with null
          // items is posted as AppException.withCode(-1).
          if (response != null && response.getCode() == 1) {
            if (response.getItems() != null) {
              Logger.debugFormatted("VolleyApi", "PrivacyRequest response success----tag :" + tag +", result - " + response.getItems());
              EventBus.getDefault().post(response.getItems(), tag);
            } else {
              Logger.debugFormatted("VolleyApi", "PrivacyRequest response success no data ----tag :" + tag);
              EventBus.getDefault().post(AppException.withCode(-1), tag);
            }

          } else {
            Logger.debugFormatted("VolleyApi", "PrivacyRequest response exception----tag :" + tag);
            // A parsed response with another code keeps that code in the AppException. A null
            // response becomes AppException.withCode(0).
            EventBus.getDefault().post(response != null
                ? AppException.withTypeAndDescription(response.getCode(),null)
                : AppException.withCode(0), tag);
          }
        }
      }).setErrorListener(new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          Logger.debugFormatted("VolleyApi", "PrivacyRequest response errortag :" + tag);
          // Shares the same error handling as ordinary requests, including the 4009 re-login
          // check.
          postError(error, tag);
        }
      });
    }
    return builder;
  }

  /**
   * Unwraps an AppException cause when there is one, posts it under the tag, and then runs the
   * session check with the same exception.
   */
  private void postError(VolleyError error, String tag) {
    AppException toPost = null;
    if (error.getCause() instanceof AppException) {
      toPost = (AppException) error.getCause();
    } else {
      toPost = AppException.fromVolleyError(error);
    }
    EventBus.getDefault().post(toPost, tag);
    // Runs after the post, so subscribers see the error before autoLogin starts.
    handleSessionExpired(toPost);
    onRequestFailed(error);
  }

  /**
   * Same as buildRequestWithHeaders with null headers. The builder then adds no headers, because
   * build skips null maps.
   */
  public ApiRequestBuilder buildRequest(String url, RequestParams params,
      String tag, ResponseCallback listener, BaseParser parser) {
    return buildRequestWithHeaders(url,params,tag,listener,parser,null);
  }

  public ApiRequestBuilder buildRequestWithHeaders(String url, RequestParams params,
      String tag, ResponseCallback listener, BaseParser parser, Map<String, String> headers) {

    Logger.debugFormatted("url:%s ,api params: %s ,tag: %s, listener: %s", url, params, tag, listener);
    // A non-null instance requestTag overrides the tag argument on the built request. Callers such
    // as requestCachedWithTag set requestTagValue again to force their own tag.
    ApiRequestBuilder builder = new ApiRequestBuilder(url, params, parser, tag,headers).setRequestTagValue(requestTag);
    if (listener != null) {
      Logger.debugFormatted("VolleyApi", "tag: " + tag + "-----listener:" + listener);
      builder.setSuccessListener(new ResponseListener(listener, tag, parser))
          .setErrorListener(new ErrorListener(listener, tag));
    } else {
      builder.setSuccessListener(new Response.Listener<BaseParser>() {
        @Override
        public void onResponse(BaseParser response) {
          Logger.debugFormatted("VolleyApi", "response");
          // Only items are checked here, not the response code, so any response with a non-null
          // item list is posted as success.
          if (response != null && response.getItems() != null) {
            Logger.debugFormatted("VolleyApi", "response success----tag :" + tag);
            EventBus.getDefault().post(response.getItems(), tag);
          } else {
            Logger.debugFormatted("VolleyApi", "response exception----tag :" + tag);
            EventBus.getDefault().post(AppException.withCode(0), tag);
          }
        }
      }).setErrorListener(new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
          Logger.debugFormatted("VolleyApi", "response errortag :" + tag);
          postError(error, tag);

        }
      });
    }
    return builder;
  }

  public static VolleyApi getInstance() {
    if (instance == null) {
      // The second null check inside the lock stops two threads that both saw null from each
      // creating an instance.
      synchronized (VolleyApi.class) {
        if (instance == null) {
          instance = new VolleyApi();
        }
      }
    }

    return instance;
  }

  public DownloadManager getDownloadManager() {
    return downloadManager;
  }

  public FileDownloader getFileDownloader(){
    return fileDownloader;
  }

  public RequestQueue getRequestQueue() {
    return requestQueue;
  }

  /**
   * Builds and queues through the CTA gate. The builder's state at the moment of the call decides
   * the request.
   */
  public void enqueueBuilt(ApiRequestBuilder builder){
    enqueueChecked(builder.build());
  }

  /**
   * The headers replace whatever the builder already held, and only a non-empty map reaches the
   * request.
   */
  public void enqueueWithHeaders(ApiRequestBuilder builder,Map<String, String> headers){
    builder.setHeaders(headers);
    enqueueChecked(builder.build());
  }

  public void requestCachedWithTag(String url, final RequestParams params,
      final String tag, final ResponseCallback listener, BaseParser parser) {

    // setRequestTagValue(tag) comes after buildRequest, so the per-call tag replaces the instance
    // requestTag.
    ApiRequestBuilder builder = buildRequest(url, params, tag, listener, parser)
        .setPriority(Request.Priority.NORMAL)
        .setCachePolicy(BaseRequest.CachePolicy.CACHE)
        .setRequestTagValue(tag);

    FormPostRequest request = builder.build();
    enqueueChecked(request);
  }

  /**
   * Privacy requests go straight to the main queue through enqueue, so the CTA check does not
   * block them.
   */
  public void privacyRequestCached(String url, final String params,
      final String tag, final ResponseCallback listener, BaseParser parser) {

    privacyRequest(url, params, tag, listener, parser, BaseRequest.CachePolicy.CACHE,
        Request.Priority.NORMAL);

  }
  public void privacyRequest(String url, final String params,
      final String tag, final ResponseCallback listener, BaseParser parser,
      BaseRequest.CachePolicy cachePolicy, Request.Priority priority) {
    PrivacyRequestBuilder builder = buildPrivacyRequest(url, params, tag, listener, parser)
        .setPriority(priority)
        .setCachePolicy(cachePolicy);

    // enqueue is used instead of enqueueChecked, which is the only difference in how privacy
    // requests are queued.
    enqueue(builder.build());
  }

  /**
   * The CACHE variants differ from requestHttp only in policy. All of them pass NORMAL priority to
   * requestFull.
   */
  public void requestWithCache(String url, final RequestParams params,
      final String tag, final ResponseCallback listener, BaseParser parser) {
    requestFull(url, params, tag,listener, parser, BaseRequest.CachePolicy.CACHE,
        Request.Priority.NORMAL,null);
  }

  public void requestWithCachePolicy(String url, final RequestParams params,
                                 final String tag, final ResponseCallback listener, BaseParser parser, BaseRequest.CachePolicy policy) {
    requestFull(url, params, tag,listener, parser, policy,
            Request.Priority.NORMAL,null);
  }

  /**
   * The common path for the request methods below. It builds with the given headers, priority and
   * policy, then queues through the CTA gate.
   */
  public void requestFull(String url, final RequestParams params,
      final String tag, final ResponseCallback listener, BaseParser parser,
      BaseRequest.CachePolicy cachePolicy, Request.Priority priority,Map<String, String> headers) {

    ApiRequestBuilder builder = buildRequestWithHeaders(url, params, tag,listener, parser, headers)
        .setPriority(priority)
        .setCachePolicy(cachePolicy);

    enqueueChecked(builder.build());
  }

  public void requestWithCacheAndHeaders(String url, final RequestParams params,
      final String tag, final ResponseCallback listener, BaseParser parser,
      BaseRequest.CachePolicy cachePolicy, Map<String, String> headers) {

    requestFull(url, params, tag, listener,parser, cachePolicy,
        Request.Priority.NORMAL,headers);
  }

  public void requestCachedWithHeaders(String url, final RequestParams params,
      final String tag, final ResponseCallback listener, BaseParser parser,Map<String,String> headers) {

    requestFull(url, params, tag, listener,parser, BaseRequest.CachePolicy.CACHE,
        Request.Priority.NORMAL,headers);
  }

  public void requestHttp(String url, final RequestParams params,
      final String tag, final ResponseCallback listener, BaseParser parser) {
    requestFull(url, params, tag, listener,parser, BaseRequest.CachePolicy.HTTP,
        Request.Priority.NORMAL,null);
  }

  public void requestHttpWithHeaders(String url, final RequestParams params,
      final String tag, final ResponseCallback listener, BaseParser parser,Map<String, String> headers) {
    requestFull(url, params, tag, listener,parser, BaseRequest.CachePolicy.HTTP,
        Request.Priority.NORMAL,headers);
  }

  // refuses the request with an error while the CTA agreement is still required
  private void enqueueChecked(Request<?> request) {
    // A null request is dropped silently, and no listener is told.
    if (request == null) {
      return;
    }

    AppContext ctx = AppContext.getInstance();
    // A request is refused only when CtaHelper still needs protection and InstanceProvider does
    // not report hidden. In every other case it is queued.
    if (CtaHelper.needProtect(ctx)
        && !InstanceProvider.getInstance().isHidden()) {
      VolleyError error = new VolleyError(
          AppException.withDescription("please agree cta first"));
      // The refusal reaches the request's error listener directly, so callers see a normal error
      // carrying the "please agree cta first" AppException.
      request.deliverError(error);
    } else {
      requestQueue.add(request);
    }
  }

  /**
   * Adds to the main queue with no CTA check. It is used only by privacyRequest.
   */
  private void enqueue(Request<?> request) {
    if (request == null) {
      return;
    }
    requestQueue.add(request);
  }

  private void onRequestFailed(VolleyError error) {
  }

  /**
   * Null is ignored, which covers ErrorListener when there is no callback. Code 4009 starts
   * AccountManager2.autoLogin and logs the token-expired string resource.
   */
  private void handleSessionExpired(AppException e){
    if ( e != null && e.getCode() == 4009) {
      AccountManager2.getInstance().autoLogin();
      Logger.errorFormatted("VolleyApi", "handleSessionOut," + AppContext.getInstance().getString(R.string.account_token_expired));

    }
  }
  /**
   * Turns a parsed response into a ResponseCallback call. The success decision depends only on the
   * code of the parser captured at construction.
   */
  private class ResponseListener implements Response.Listener<BaseParser> {
    private String tag;
    private BaseParser parser;
    private ResponseCallback listener;

    public ResponseListener(ResponseCallback listener, String tag,
        BaseParser parser) {
      this.tag = tag;
      this.parser = parser;
      this.listener = listener;
    }

    @Override
    public void onResponse(BaseParser response) {
      // The code comes from the parser given to the constructor, not from the response argument.
      // The response argument is only checked for null.
      int code = parser.getCode();

      // 如果请求成功,处理数据
      if (listener != null) {
        // Code 1 with a non-null response gives onSuccess with the parser's items. Any other code,
        // or a null response, gives onFailure with AppException.withCode(code).
        if (response != null && code == 1) {
          listener.onSuccess(parser.getItems(), tag);
        } else {
          listener.onFailure(AppException.withCode(code), tag);
        }
      }
    }
  }

  /**
   * Converts a Volley error into an AppException for the callback and then runs the session check
   * on it.
   */
  private class ErrorListener implements Response.ErrorListener {
    private String tag;
    private ResponseCallback listener;

    public ErrorListener(ResponseCallback listener, String tag) {
      this.listener = listener;
      this.tag = tag;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

      String errMsg;
      errMsg = error.getLocalizedMessage();
      error.printStackTrace();
      AppException e = null;
      // Without a callback, e stays null, so handleSessionExpired does nothing and no re-login
      // starts.
      if (listener != null) {
        Logger.infoFormatted("VolleyApi","error.getLocalizedMessage()==="+error.getLocalizedMessage());
        if (error.getCause() instanceof AppException) {
          e = (AppException) error.getCause();
        } else {
          e = AppException.fromVolleyError(error);
        }
        listener.onFailure(e, tag);
      }

      // Runs after onFailure, so the callback sees the error before any autoLogin begins.
      handleSessionExpired(e);
      VolleyApi.this.onRequestFailed(error);
    }
  }

}
