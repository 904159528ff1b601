package talletix.ASN1;

import talletix.Encodable;

import java.io.Serializable;

/**
 * ASN1 objects implement this interface.
 */
public interface Asn1Element extends Encodable, Serializable  {
	/* There is nothing to implement */
}
