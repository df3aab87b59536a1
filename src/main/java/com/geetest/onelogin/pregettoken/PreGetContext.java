package com.geetest.onelogin.pregettoken;

import com.geetest.onelogin.session.Session;

/**
 * A pre-fetch in flight: its session, and the tag that starts its log lines.
 */
class PreGetContext {
    final Session session;
    final String tag;

    PreGetContext(Session session, String tag) {
        this.session = session;
        this.tag = tag;
    }
}
