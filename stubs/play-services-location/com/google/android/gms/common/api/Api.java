/*
 * Stand-in for Google Play services' Api: names an API a GoogleApiClient is built with. An app
 * links the real play-services-location in its place.
 */
package com.google.android.gms.common.api;

public final class Api {
}
