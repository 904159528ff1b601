package talletix.ASN1;

import talletix.ax;

import java.io.Serializable;

/**
 * ASN1 objects implement this interface.
 */
public interface Asn1Element extends ax, Serializable  {
	/* There is nothing to implement */
}
