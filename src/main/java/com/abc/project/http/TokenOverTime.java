/*
 * Being an IOException subtype, it can be thrown while a call is handled and reaches subscribers
 * as an ordinary I/O error.
 */
package com.abc.project.http;

import java.io.IOException;

/**
 * token失效 (code 401)
 */
public class TokenOverTime extends IOException {
    public TokenOverTime() {
        super("token over time");
    }
}
