/*
 * Declares an empty interface with no methods.
 */
package com.talnolio.application.network.newapilib.lib;

public interface NetworkResponseListener {
}
