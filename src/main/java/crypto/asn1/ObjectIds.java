/*
 * Defines a base ASN.1 object identifier and four child identifiers made by appending .1 to .4 to
 * it.
 */
package crypto.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIds {

   ASN1ObjectIdentifier baseOid = new ASN1ObjectIdentifier("1.3.6.1.5.5.8.1");

   /**
    * Concatenation uses the base's dotted form, so moduleOid is 1.3.6.1.5.5.8.1.1.
    */
   ASN1ObjectIdentifier moduleOid = new ASN1ObjectIdentifier(baseOid + ".1");
   ASN1ObjectIdentifier policyOid = new ASN1ObjectIdentifier(baseOid + ".2");
   ASN1ObjectIdentifier qualifierOid = new ASN1ObjectIdentifier(baseOid + ".3");
   ASN1ObjectIdentifier extensionOid = new ASN1ObjectIdentifier(baseOid + ".4");
}
