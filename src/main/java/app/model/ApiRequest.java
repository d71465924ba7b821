/*
 * Describes one API call by its type, parameters, callback, url and tag, with a retry counter;
 * equality, hash and toString all use only apiType.
 */
package app.model;

import app.api.ItemCallback;

import java.util.HashMap;
import java.util.Objects;

public final class ApiRequest {
    public String apiType;
    public HashMap<String, String> params;
    public Integer retryCount;
    public String name;
    public String description;
    public ItemCallback request;
    public String url;
    public String tag;

    public ApiRequest(String apiType) {
        this.apiType = apiType;
        // Starts at zero, so the Integer is not null right after construction.
        this.retryCount = 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ApiRequest) {
                ApiRequest that = (ApiRequest)other;
                // Two requests with the same apiType are equal however their params or url differ,
                // and two null types also match.
                if (Objects.equals(this.apiType, that.apiType)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String type = this.apiType;
        return type != null ? type.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ApiDataBeans(apiType=" + this.apiType + ")";
    }
}
