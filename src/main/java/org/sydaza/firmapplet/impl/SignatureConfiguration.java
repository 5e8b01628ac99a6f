/*
 * Empty marker type for signer settings; it declares no methods.
 */
package org.sydaza.firmapplet.impl;

public interface SignatureConfiguration {

}
