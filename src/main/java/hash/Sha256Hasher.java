/*
 * Follows the same init, update, finish order as the SHA-1 wrapper, but over SHA-256; before init
 * succeeds, update is ignored and finish returns null.
 */
package hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Hasher{
	  public MessageDigest digest = null;
	  
	  public final void update(byte[] data)
	  {
	    if (digest != null) {
	    	digest.update(data);
	    }
	  }
	  
	  public final boolean init()
	  {
	    boolean initialized = false;
	    try
	    {
	      if (digest == null) {
	        digest = MessageDigest.getInstance("SHA256");
	      }
	      initialized = true;
	    }
	    catch (NoSuchAlgorithmException e) {}
	    // Stays false when the algorithm lookup throws, leaving digest null.
	    return initialized;
	  }
	  
	  public final byte[] finish()
	  {
	    if (digest != null) {
	      return digest.digest();
	    }
	    return null;
	  }
	}
