/*
 * Marker interface for public keys that adds nothing to Key.
 */
package talletix;

public interface PublicKey extends Key { }
