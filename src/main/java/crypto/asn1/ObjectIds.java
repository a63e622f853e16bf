package crypto.asn1;

import aa.ObjectIdentifier;

public interface ObjectIds {

   ObjectIdentifier baseOid = new ObjectIdentifier("1.3.6.1.5.5.8.1");

   ObjectIdentifier moduleOid = new ObjectIdentifier(baseOid + ".1");
   ObjectIdentifier policyOid = new ObjectIdentifier(baseOid + ".2");
   ObjectIdentifier qualifierOid = new ObjectIdentifier(baseOid + ".3");
   ObjectIdentifier extensionOid = new ObjectIdentifier(baseOid + ".4");
}
