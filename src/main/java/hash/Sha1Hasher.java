/*
 * Lazily obtains a SHA-1 MessageDigest: call init, then update with each chunk, then finish. Until
 * init succeeds, update does nothing and finish returns null.
 */
package hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Hasher{
	public MessageDigest digest;
	  
	public Sha1Hasher() {
		digest = null;
	}
	  
	  public final void update(byte[] data)
	  {
	    if (this.digest != null) {
	      this.digest.update(data);
	    }
	  }
	  
	  public final boolean init()
	  {
	    boolean initialized = false;
	    try
	    {
	      if (this.digest == null) {
	        this.digest = MessageDigest.getInstance("SHA1");
	      }
	      initialized = true;
	    }
	    catch (NoSuchAlgorithmException e) {}
	    // False only when no provider supplies the algorithm; a repeated init keeps the existing
	    // digest and returns true.
	    return initialized;
	  }
	  
	  public final byte[] finish()
	  {
	    if (this.digest != null) {
	      // digest() also resets the MessageDigest, so the same instance can hash new data without
	      // another init.
	      return this.digest.digest();
	    }
	    return null;
	  }
}
