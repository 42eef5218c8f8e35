/*
 * Stand-in for LINE Login's request parameters (com.linecorp.linesdk.auth.LineAuthenticationParams):
 * the LINE sign-in service is not rebuilt (see unnamed.LineLoginHelper in this folder).
 */
package com.linecorp.linesdk.auth;

import java.util.ArrayList;
import java.util.List;

import unnamed.LineScope;

public class LineAuthenticationParams {
    private final List<LineScope> scopes;

    private LineAuthenticationParams(List<LineScope> scopes) {
        this.scopes = scopes;
    }

    /** The permissions asked for. */
    public List<LineScope> getScopes() {
        return scopes;
    }

    public static class Builder {
        private final List<LineScope> scopes = new ArrayList<>();

        public Builder scopes(List<LineScope> scopes) {
            this.scopes.clear();
            this.scopes.addAll(scopes);
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(new ArrayList<>(scopes));
        }
    }
}
