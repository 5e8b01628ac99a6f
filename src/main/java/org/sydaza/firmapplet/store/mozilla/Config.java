/*
 * Declares an empty configuration class in the Mozilla store package, with no fields or methods.
 */
package org.sydaza.firmapplet.store.mozilla;

public class Config {
}
