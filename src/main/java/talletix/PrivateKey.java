/*
 * Marker interface for private keys that adds nothing to Key.
 */
package talletix;

public interface PrivateKey extends Key { }
