// Stand-in for the Sentry SDK's contexts map (io.sentry.protocol.Contexts).
package io.sentry.protocol;

import java.util.HashMap;

public class Contexts extends HashMap<String, Object> {
}
