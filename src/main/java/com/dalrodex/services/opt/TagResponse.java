package com.dalrodex.services.opt;

import com.google.gson.annotations.SerializedName;

/**
 * Defines the TAG response data model.
 *
 */
public class TagResponse
{
    /**
     * Defines the success name key.
     */
    public static final String KEY_SUCCESS = "success";

    /**
     * Contains the status flag received from the service.
     */
    @SerializedName(KEY_SUCCESS)
    private boolean mSuccess;

    /**
     * Returns the status flag of the response.
     *
     * @return status
     */
    public boolean getStatus()
    {
        // Gson fills this from the "success" key. When the key is absent, the field keeps its
        // default, false.
        return mSuccess;
    }

    @Override
    public String toString()
    {
        return "TagResponse{" +
                "success=" + mSuccess +
                '}';
    }
}
