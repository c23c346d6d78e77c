// Stand-in for the Sentry SDK's scope interface (io.sentry.IScope).
package io.sentry;

public interface IScope {
}
