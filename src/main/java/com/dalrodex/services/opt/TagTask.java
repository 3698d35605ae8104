package com.dalrodex.services.opt;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts one tag as a JSON body to the tag API and hands the parsed response to the delegate on the
 * main thread. Instances are created only through Builder.
 */
public class TagTask implements Runnable {

    private final String TAG = TagTask.class.getSimpleName();

    /**
     * 6 * 1000 = 6000, passed to HttpUtils as the request timeout.
     */
    private final int TIME_OUT = 6 * 1000;

    /**
     * Defines the user id name key.
     */
    public static final String KEY_USER_ID = "user_id";

    /**
     * Defines the user tag id key.
     */
    public static final String KEY_ID = "id";

    /**
     * Defines the user tage type key.
     */
    public static final String KEY_TYPE = "type";

    /**
     * Defines the user tage name key.
     */
    public static final String KEY_NAME = "name";

    /**
     * Defines the user tage value key.
     */
    public static final String KEY_VALUE = "value";

    /**
     * Defines the player key header.
     */
    public static final String HEADER_API_KEY = "X-API-Key";

    /**
     * Contains the callback to be able to invoke when the task has been completed
     */
    private WeakReference<TagTaskDelegate> mWeakReference;

    /**
     * Contains the handler to be able to deliver the result back to the UI thread.
     */
    private Handler mHandler;

    /**
     * Contains the user id.
     */
    private String mUserId;

    /**
     * Contains the JSON data to be posted to the server.
     */
    private String mPostData;

    /**
     * Contains the data to be posted to the server as map object.
     */
    private Map<String, Object> mPostMapData;

    /**
     * Defines the type of the tag data «string», «bool», «number».
     */
    public enum Type {
        /**
         * toString returns these lowercase strings, and they are what goes into the "type" field
         * of the posted JSON.
         */
        STRING("string"),
        BOOL("bool"),
        NUMBER("number");

        private final String mValue;

        /**
         * Creates a new type setting.
         *
         * @param value
         */
        Type(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    public static class Builder {

        /**
         * Contains the callback to be able to invoke when the task has been completed
         */
        private TagTaskDelegate mDelegate;

        /**
         * Contains the map data to be posted to the server.
         */
        private Map<String, Object> mPostData;


        /**
         * Contains the user id.
         */
        private String mUserId;

        private Context mContext;

        /**
         * Creates a new builder instance.
         *
         * @param context to be able to initialize the default handler.
         */
        public Builder(Context context) {
            mContext = context;
            // The user id defaults to empty. If it is never set, the path becomes /user//tag.
            mUserId = "";
            mPostData = new HashMap<String, Object>();
        }

        /**
         * Defines the type of the tag data «string», «bool», «number».
         *
         * @param type
         * @return the builder instance
         */
        public Builder setType(Type type) {
            return setKeyValue(KEY_TYPE, type.toString());
        }

        /**
         * Defines the value of the tag.
         *
         * @param value
         * @return the builder instance
         */
        public Builder setValue(Object value) {
            return setKeyValue(KEY_VALUE, value);
        }

        /**
         * Defines the name of the tag.
         *
         * @param name
         * @return the builder instance
         */
        public Builder setName(String name) {
            return setKeyValue(KEY_NAME, name);
        }

        /**
         * Defines the user id.
         *
         * @param userId
         * @return the builder instance
         */
        public Builder setUserId(String userId) {
            mUserId = userId;
            return this;
        }

        /**
         * Adds the key-value to the map.
         *
         * @return the builder instance
         */
        private Builder setKeyValue(String key, Object value) {
            // A null key or value is ignored, so any earlier entry for that key stays. Setting the
            // same key again overwrites it.
            if (key != null && value != null) {
                mPostData.put(key, value);
            }
            return this;
        }

        /**
         * Defines the callback delegate.
         *
         * @param delegate
         * @return the current builder
         */
        public Builder setTaskDelegate(TagTaskDelegate delegate) {
            mDelegate = delegate;
            return this;
        }

        /**
         * Returns a new tag task instance.
         *
         * @return the tag task instance.
         */
        public TagTask build() {
            return new TagTask(this);
        }
    }

    /**
     * Constructor.
     *
     * @param builder
     */
    private TagTask(Builder builder) {
        // The builder's map is shared, not copied. Later builder calls show up in getValue but not
        // in the body, because the JSON is serialized once, here.
        mPostMapData = builder.mPostData;
        mPostData = new Gson().toJson(builder.mPostData);
        mUserId = builder.mUserId;
        // The handler is bound to the main looper, so the delegate runs on the UI thread whatever
        // thread executes run().
        mHandler = new Handler(builder.mContext.getMainLooper());
        // The weak reference keeps a pending task from holding the delegate alive. A collected or
        // unset delegate simply gets no callback.
        mWeakReference = new WeakReference<TagTaskDelegate>(builder.mDelegate);
    }

    /**
     * Returns for requested key the value.
     *
     * @param key
     * @return the found value or null
     */
    public Object getValue(String key) {
        return mPostMapData.get(key);
    }

    /**
     * Run the service request.
     */
    @Override
    public void run() {
        // Execute the request
        final TagResponse response = executeRequest();

        // deliver the result to the UI handler
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // deliver the results to the delegate
                if (mWeakReference != null && mWeakReference.get() != null) {
                    mWeakReference.get().onSubscritionCompleted(TagTask.this, response);
                }
            }
        });
    }

    /**
     * Execute web service call to post the TAG.
     *
     * @return the tag response
     */
    private TagResponse executeRequest() {
        String tageApi = DalrodexConfig.getInstance().getTagApiUrl();
        // For user id u42, the appended path is /user/u42/tag.
        String link = tageApi.concat("/user/").concat(mUserId).concat("/tag");

        final Map<String, Object> headers = new HashMap<String, Object>();
        headers.put(HEADER_API_KEY, DalrodexConfig.getInstance().getGameApiKey());

        HttpUtils.HttpDownloadResult<String> result = HttpUtils.downloadDataAsString(link, null, HttpUtils.HttpRequestType.POST, null, null, headers, getPostData(), TIME_OUT);
        // A null result, an empty body or a body that is not JSON returns null.
        if (result != null && !TextUtils.isEmpty(result.getResult())) {
            try {
                return new Gson().fromJson(result.getResult(), TagResponse.class);
            } catch (JsonParseException e) {
                // not a tag answer, such as an error page: the delegate gets null
            }
        }
        return null;
    }

    private String getPostData() {
        return mPostData;
    }

    /**
     * Invoked on the main thread, once per completed run.
     */
    public interface TagTaskDelegate {
        /**
         * Called when the task has been completed with success or failure.
         *
         * @param task
         * @param response
         */
        public void onSubscritionCompleted(TagTask task, TagResponse response);
    }
}
