/*
 * Drives an eID smart card through ISO 7816 style command APDUs sent over the inherited transport,
 * each built with the card handle set in the constructor. SELECT of the eID application or of a
 * two-byte file id comes first: transmit sends it, and setVerifyMode, connect and setSecureChannel
 * wrap it. Chunked READ BINARY then feeds the card-info parser (selectFile) and the public-key
 * reader (computeSignature). GET CHALLENGE feeds the encrypted PIN verify in login. Every card
 * call maps status word 0x9000 (36864) to 0 and any other status word SW to 0xE0100000 | SW, while
 * transport errors are returned unchanged.
 */
package app.card2;

import eid.apdu.CardChannel;
import cn.telvotec.core.apdu.CommandApdu;
import cn.telvotec.core.enums.ExportType;
import cn.telvotec.internal.types.AlgorithmType;
import cn.telvotec.internal.types.Role;
import cn.telvotec.defines.HashAlg;
import config.ApduConfig;
import app.idcard.data.ByteBlock;
import app.idcard.data.CardInfo2;
import app.idcard.data.SwitchState;
import hash.Sha1Hasher;
import hash.Sm3Hasher;
import hash.SymmetricCipher;
import hash.TripleDesCipher;
import app.util2.ScratchBuffers;
import util.ByteUtils;
import util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

public final class EidCardApdu extends CardChannel {
   public EidCardApdu(ApduConfig config) {
      super(config);
      // lastStatus is used by updateBinary as the largest chunk per READ BINARY, so a read asks
      // for at most 240 bytes at a time. cardHandle is passed to every CommandApdu this class
      // builds.
      this.offsetRange.offset = 4L;
      this.offsetRange.length = 12L;
      this.fileSizeLimit = 32767L;
      this.dataSizeLimit = 65535L;
      this.flags = 1;
      this.cardHandle = 4096L;
      this.lastStatus = 240;
   }

   @Override
   public final long checkFileId(int fileId) {
      ArrayList emptyPath = new ArrayList();
      // Select mode 0 selects by the two-byte file id, so transmit never looks at the empty path
      // list here.
      return this.transmit((byte)0, fileId, emptyPath);
   }

   @Override
   public final long updateBinary(int fileId, int offset, int length, ArrayList<Byte> out) {
      if (this.transport == null) {
         return 3759341593L;
      } else {
         // Both limits are checked before anything is sent, and the file must select successfully
         // before it is read.
         long result = this.checkReadLimit(offset);
         if (result != 0L) {
            return result;
         } else {
            result = this.checkFileId(fileId);
            if (result != 0L) {
               return result;
            } else if (length == 0) {
               // A zero length is handed to readBinary instead of the chunk loop.
               return this.readBinary(fileId, offset, out);
            } else {
               // Read in chunks of at most lastStatus bytes
               while(length > 0) {
                  // P1/P2 carry the 16-bit offset big-endian. For example, offset 240 gives P1
                  // 0x00 and P2 0xF0.
                  byte offsetHigh = (byte)(offset >> 8);
                  byte offsetLow = (byte)offset;
                  byte chunk;
                  if (this.lastStatus < length) {
                     // 240 cast to byte is -16. The later chunk & 255 turns it back into 240.
                     chunk = (byte)this.lastStatus;
                  } else {
                     chunk = (byte)length;
                  }

                  byte[] expected = new byte[1];
                  expected[0] = chunk;
                  CommandApdu command = new CommandApdu(this.cardHandle, CommandApdu.CardType.EID_SMART_CARD);
                  // INS -80 is 0xB0, ISO READ BINARY, with Le set to the chunk size.
                  command.setHeader((byte)0, (byte)-80, offsetHigh, offsetLow, expected);
                  ByteBlock response = new ByteBlock();
                  ByteBlock status = new ByteBlock();
                  result = this.transport.sendApdu(command.toBytes(), response, status);
                  if (result != 0L) {
                     return result;
                  }

                  int statusWord = ByteUtils.bytesToInt(status.data);
                  if (statusWord != 36864) {
                     // Stops at the first failing chunk. Bytes from earlier chunks stay in out.
                     return 0xe0100000L | statusWord;
                  }

                  if (response.data != null) {
                     for(int i = 0; i < response.data.length; ++i) {
                        out.add(response.data[i]);
                     }

                     // The offset advances by the requested chunk size, not by the number of bytes
                     // returned. Reading 300 bytes from offset 0 sends 240 bytes at offset 0, then
                     // 60 at offset 240.
                     offset += chunk & 255;
                     length -= chunk & 255;
                  }
               }

               return 0L;
            }
         }
      }
   }

   @Override
   public final long updateRecord(int length, ArrayList<Byte> out) {
      if (this.transport == null) {
         return 3759341593L;
      } else {
         CommandApdu command = new CommandApdu(this.cardHandle, CommandApdu.CardType.EID_SMART_CARD);
         // CLA 00 and INS 0x84 form ISO GET CHALLENGE. The last byte is Le and is replaced by the
         // requested length: login asks for 8 or 16.
         byte[] header = new byte[]{0, -124, 0, 0, 8};
         header[4] = (byte)length;
         command.setData(header);
         ByteBlock response = new ByteBlock();
         ByteBlock status = new ByteBlock();
         long result = this.transport.sendApdu(command.toBytes(), response, status);
         if (result != 0L) {
            return result;
         } else {
            int statusWord = ByteUtils.bytesToInt(status.data);
            if (statusWord != 36864) {
               return 0xe0100000L | statusWord;
            } else {
               // On 0x9000 the whole response is appended to out, so the challenge length is
               // whatever the card returned.
               for(int i = 0; i < response.data.length; ++i) {
                  out.add(response.data[i]);
               }

               return 0L;
            }
         }
      }
   }

   @Override
   public final long computeSignature(AlgorithmType keyAlg, int fileId, ScratchBuffers publicKey, int exportFlags, AlgorithmType signAlg, ExportType exportType, HashAlg hashAlg, ArrayList<Byte> signature) {
      if (this.transport == null) {
         return 3759341593L;
      } else {
         ArrayList<Byte> keyData = new ArrayList<>();
         new CommandApdu(this.cardHandle, CommandApdu.CardType.EID_SMART_CARD);
         long result = this.checkWriteLimit(fileId);
         if (result != 0L) {
            return result;
         } else {
            int length;
            // Each RSA size is the modulus plus 4 exponent bytes: 128+4, 160+4 and 256+4. SM2
            // takes 64 bytes. Any other algorithm is rejected before the card is read.
            switch(keyAlg) {
            case TEID_ALG_RSA1024:
               length = 132;
               break;
            case TEID_ALG_RSA1280:
               length = 164;
               break;
            case TEID_ALG_RSA2048:
               length = 260;
               break;
            case TEID_ALG_SM2:
               length = 64;
               break;
            default:
               return 3759144967L;
            }

            // The key material starts 2 bytes into the file.
            result = this.updateBinary(fileId, 2, length, keyData);
            if (result != 0L) {
               return result;
            } else {
               switch(keyAlg) {
               case TEID_ALG_RSA1024:
               case TEID_ALG_RSA1280:
               case TEID_ALG_RSA2048: {
                  // Modulus first, the last 4 bytes are the exponent
                  int modulusLength = length - 4;
                  for(int i = 0; i < modulusLength; ++i) {
                     publicKey.largeBuffer[i] = keyData.get(i);
                  }

                  for(int i = modulusLength; i < length; ++i) {
                     // i + 4 - length maps the last four bytes to indices 0..3. For RSA1024, i =
                     // 128..131 lands at 0..3.
                     publicKey.smallBuffer[i + 4 - length] = keyData.get(i);
                  }
                  break;
               }
               case TEID_ALG_SM2:
                  for(int i = 0; i < length; ++i) {
                     publicKey.mediumBuffer[i] = keyData.get(i);
                  }
                  break;
               default:
                  return 3759144967L;
               }

               return 0L;
            }
         }
      }
   }

   @Override
   public final long login(Role loginType, String pin, SwitchState state) {
      if (this.transport == null) {
         return 3759341593L;
      }

      if (loginType != null && pin != null) {
         // The PIN length is range-checked before state is touched or anything is sent.
         long result = this.checkRange(pin.length());
         if (result != 0L) {
            return result;
         }

         if (state != null) {
            // state is cleared first, so a successful verify leaves enabled false and level 0.
            state.enabled = false;
            state.level = 0;
         }

         // Odd-length PINs are padded with F before hex encoding
         String paddedPin = new String(pin);
         if (paddedPin.length() % 2 == 1) {
            // For example, PIN 12345 becomes 12345F and hex-decodes to the three bytes 0x12 0x34
            // 0x5F.
            paddedPin = paddedPin + "F";
         }

         byte[] pinBytes = ByteUtils.hexToBytes(paddedPin);
         byte[] pinBlock = null;
         int encrypted;
         // The card's answer to the application select says whether the PIN goes encrypted
         // (tag 95 "01") and with which algorithm (tag 96: "00" SHA-1/3DES, "01" SM3/SM4).
         if (this.info != null && "01".equals(this.info.pinCode) && this.info.cardInfo != null) {
            // The card challenge is encrypted with a key derived from the PIN hash
            ArrayList<Byte> challenge = new ArrayList<>();
            if (this.info.cardInfo.getValue().equals("00")) {
               Sha1Hasher hasher = new Sha1Hasher();
               hasher.init();
               hasher.update(ByteUtils.hexToBytes(paddedPin));
               byte[] digest = hasher.finish();
               byte[] keyPart = new byte[16];
               System.arraycopy(digest, 0, keyPart, 0, 16);
               long challengeResult = this.updateRecord(8, challenge);
               if (challengeResult != 0L) {
                  return challengeResult;
               }

               byte[] challengeBytes = ByteUtils.toByteArray(challenge);
               byte[] key = new byte[24];
               Arrays.fill(key, (byte)0);
               System.arraycopy(keyPart, 0, key, 0, 16);
               // The 24-byte key is digest bytes 0..15 followed by bytes 0..7 again, giving K1 K2
               // K1 for triple DES.
               System.arraycopy(keyPart, 0, key, 16, 8);
               try {
                  pinBlock = TripleDesCipher.encrypt(challengeBytes, key);
               } catch (Exception e) {
                  DebugLog.log("encryptBytes: " + e.getMessage());
               }
            } else if (this.info.cardInfo.getValue().equals("01")) {
               Sm3Hasher hasher = new Sm3Hasher();
               hasher.reset();
               hasher.update(ByteUtils.hexToBytes(paddedPin));
               byte[] digest = new byte[32];
               hasher.doFinal(digest);
               byte[] key = new byte[16];
               // Only the first 16 of the 32 digest bytes are kept as the key.
               System.arraycopy(digest, 0, key, 0, 16);
               long challengeResult = this.updateRecord(16, challenge);
               if (challengeResult != 0L) {
                  return challengeResult;
               }

               byte[] challengeBytes = ByteUtils.toByteArray(challenge);
               SymmetricCipher cipher = SymmetricCipher.getInstance();
               cipher.init(key);
               pinBlock = cipher.encrypt(challengeBytes);
            }

            // encrypted becomes P1 of the VERIFY command: 1 for an encrypted PIN block, 0 for a
            // plain PIN.
            encrypted = 1;
         } else {
            pinBlock = pinBytes;
            encrypted = 0;
         }

         // Lc is one byte holding the PIN block length. For example, 3 for a six-digit plain PIN
         // or 8 for a triple-DES block of an 8-byte challenge.
         byte[] dataLength = {(byte)pinBlock.length};
         CommandApdu command = new CommandApdu(this.cardHandle, CommandApdu.CardType.EID_SMART_CARD);
         // INS 0x20 is ISO VERIFY, with P2 0.
         command.setCommandData((byte)0, (byte)32, (byte)encrypted, (byte)0, dataLength, pinBlock);
         ByteBlock response = new ByteBlock();
         ByteBlock status = new ByteBlock();
         result = this.transport.sendApdu(command.toBytes(), response, status);
         if (result != 0L) {
            return result;
         }

         int statusWord = ByteUtils.bytesToInt(status.data);
         if (statusWord != 36864) {
            // Retry a plain PIN verify with the other reference when the card rejects the first form
            if (encrypted == 0 && (statusWord & 0xffff) == 27270) {
               command.setCommandData((byte)0, (byte)32, (byte)0, (byte)-127, dataLength, pinBytes);
               long retryResult = this.transport.sendApdu(command.toBytes(), response, status);
               if (retryResult != 0L) {
                  return retryResult;
               }

               statusWord = ByteUtils.bytesToInt(status.data);
            }

            // Only the low 16 bits are compared, as the status word of the retry or of the first
            // attempt.
            int shortStatus = statusWord & 0xffff;
            if (shortStatus != 36864) {
               // 27011 and 27012 are 0x6983 and 0x6984. For 0x63Cx, level gets the low nibble x,
               // and enabled is set only when x is 0. Because of short-circuit evaluation, level
               // is written only when the first two tests fail and the 0x63C0 mask matches.
               if (state != null && (shortStatus == 27011 || shortStatus == 27012 || (0xfff0 & statusWord) == 25536 && (state.level = statusWord & 0xf) == 0)) {
                  state.enabled = true;
               }

               // The full status word, not the masked one, goes into the returned error.
               return 0xe0100000L | statusWord;
            }
         }

         return 0L;
      }

      // A null role or PIN returns this error without sending anything.
      return 3759341573L;
   }

   @Override
   public final long selectFile(CardInfo2 info) {
      ArrayList<Byte> data = new ArrayList<>();
      // Reads 64 bytes from file 0x4000 (16384) at offset 0. The copies below need at least 27
      // bytes of response data.
      long result = this.updateBinary(16384, 0, 64, data);
      if (0L != result) {
         return result;
      }

      byte[] bytes = ByteUtils.toByteArray(data);
      byte[] keyVersionBytes = new byte[1];
      Arrays.fill(keyVersionBytes, (byte)0);
      // Fixed layout: bytes 0-1 vendorId, 2-3 productId, 4-5 cosVersion, 6-7 issuerInfo, 8-15
      // serialNumber and 16 asymAlgType. Then 17-18 maxReadSize, 19-20 maxWriteSize, 21-22
      // maxApduSize, 23 pinRetryLimit, 24-25 fileSystemType and 26 hashAlgMask.
      System.arraycopy(bytes, 16, keyVersionBytes, 0, 1);
      info.asymAlgType = keyVersionBytes[0];
      byte[] maxWriteSizeBytes = new byte[2];
      Arrays.fill(maxWriteSizeBytes, (byte)0);
      System.arraycopy(bytes, 19, maxWriteSizeBytes, 0, 2);
      info.maxWriteSize = ByteUtils.decodeInt(ByteUtils.toByteArray(ByteUtils.copyToList(maxWriteSizeBytes, 2)));
      byte[] maxApduSizeBytes = new byte[2];
      Arrays.fill(maxApduSizeBytes, (byte)0);
      System.arraycopy(bytes, 21, maxApduSizeBytes, 0, 2);
      info.maxApduSize = ByteUtils.decodeInt(ByteUtils.toByteArray(ByteUtils.copyToList(maxApduSizeBytes, 2)));
      byte[] pinRetryLimitBytes = new byte[1];
      Arrays.fill(pinRetryLimitBytes, (byte)0);
      System.arraycopy(bytes, 23, pinRetryLimitBytes, 0, 1);
      info.pinRetryLimit = (short)pinRetryLimitBytes[0];
      byte[] maxReadSizeBytes = new byte[2];
      Arrays.fill(maxReadSizeBytes, (byte)0);
      System.arraycopy(bytes, 17, maxReadSizeBytes, 0, 2);
      info.maxReadSize = ByteUtils.decodeInt(ByteUtils.toByteArray(ByteUtils.copyToList(maxReadSizeBytes, 2)));
      byte[] vendorIdBytes = new byte[2];
      Arrays.fill(vendorIdBytes, (byte)0);
      System.arraycopy(bytes, 0, vendorIdBytes, 0, 2);
      info.vendorId = ByteUtils.bytesToInt(vendorIdBytes);
      byte[] productIdBytes = new byte[2];
      Arrays.fill(productIdBytes, (byte)0);
      System.arraycopy(bytes, 2, productIdBytes, 0, 2);
      info.productId = ByteUtils.bytesToInt(productIdBytes);
      byte[] cosVersionBytes = new byte[2];
      Arrays.fill(cosVersionBytes, (byte)0);
      System.arraycopy(bytes, 4, cosVersionBytes, 0, 2);
      info.cosVersion = ByteUtils.bytesToInt(cosVersionBytes);
      byte[] fileCountBytes = new byte[2];
      Arrays.fill(fileCountBytes, (byte)0);
      System.arraycopy(bytes, 24, fileCountBytes, 0, 2);
      info.fileSystemType = ByteUtils.decodeInt(fileCountBytes);
      info.hashAlgMask = bytes[26];
      // issuerInfo and serialNumber are filled in place, so the caller must supply arrays of at
      // least 2 and 8 bytes.
      System.arraycopy(bytes, 6, info.issuerInfo, 0, 2);
      System.arraycopy(bytes, 8, info.serialNumber, 0, 8);
      return 0L;
   }

   @Override
   public final long setSecureChannel(boolean enabled) {
      // With force false, the application is selected again only if selecting file 0x4000 fails.
      return this.setVerifyMode(false);
   }

   @Override
   public final long connect() {
      // Always reselects the eID application.
      return this.setVerifyMode(true);
   }

   @Override
   public final long exchangeData(AlgorithmType keyAlg, int fileId, ArrayList<Byte> input, ArrayList<Byte> output) {
      if (this.transport == null) {
         return 3759341593L;
      } else {
         CommandApdu command = new CommandApdu(this.cardHandle, CommandApdu.CardType.EID_SMART_CARD);
         long result = this.checkWriteLimit(fileId);
         if (result != 0L) {
            return result;
         } else {
            ArrayList<Byte> body = new ArrayList<>();
            byte[] header = new byte[]{0, 0, 0, 0};
            int inputLength;
            switch(keyAlg) {
            case TEID_ALG_RSA1024:
               // Each algorithm accepts exactly one input size, and any mismatch fails before a
               // command is sent.
               if (input.size() != 128) {
                  return 3759144966L;
               }

               // CLA 0x80, INS 0x48, P1 0x40. P2 picks the RSA size: 0, 1 or 2.
               header[0] = -128;
               header[1] = 72;
               header[2] = 64;
               header[3] = 0;
               body.add((byte)-62);
               body.add((byte)2);
               body.add((byte)(fileId >> 8));
               body.add((byte)fileId);
               body.add((byte)-63);
               body.add((byte)-127);
               inputLength = 128;
               break;
            case TEID_ALG_RSA1280:
               if (input.size() != 160) {
                  return 3759144966L;
               }

               header[0] = -128;
               header[1] = 72;
               header[2] = 64;
               header[3] = 1;
               body.add((byte)-62);
               body.add((byte)2);
               body.add((byte)(fileId >> 8));
               body.add((byte)fileId);
               body.add((byte)-63);
               body.add((byte)-127);
               inputLength = 160;
               break;
            case TEID_ALG_RSA2048:
               if (input.size() != 256) {
                  return 3759144966L;
               }

               byte[] rsa2048Header = new byte[]{-128, 72, 64, 2};
               rsa2048Header[3] = 2;
               header = rsa2048Header;
               body.add((byte)-62);
               body.add((byte)2);
               body.add((byte)(fileId >> 8));
               body.add((byte)fileId);
               body.add((byte)-63);
               body.add((byte)-126);
               body.add((byte)1);
               inputLength = 0;
               break;
            case TEID_ALG_SM2:
               if (input.size() != 32) {
                  return 3759144966L;
               }

               // SM2 uses INS 0x4E with P1 and P2 zero. Its C1 length is 0x82 0x00 0x20, which is
               // 32.
               header = new byte[]{-128, 78, 0, 0};
               body.add((byte)-62);
               body.add((byte)2);
               body.add((byte)(fileId >> 8));
               body.add((byte)fileId);
               body.add((byte)-63);
               body.add((byte)-126);
               body.add((byte)0);
               inputLength = 32;
               break;
            default:
               return 3759144967L;
            }

            body.add((byte)inputLength);
            body.addAll(input);
            // Body sizes are 4 + 3 + 128 = 135 for RSA1024, 167 for RSA1280, 4 + 4 + 256 = 264 for
            // RSA2048 and 4 + 4 + 32 = 40 for SM2. The size is turned into the length field by
            // ByteUtils.intToByteList with this.flags, which is 1 from the constructor.
            int bodySize = body.size();
            command.setSecureCommand(header, ByteUtils.intToByteList(bodySize, this.flags), body, (byte)0);
            ByteBlock response = new ByteBlock();
            ByteBlock status = new ByteBlock();
            result = this.transport.sendApdu(command.toBytes(), response, status);
            if (result != 0L) {
               return result;
            } else {
               int statusWord = ByteUtils.bytesToInt(status.data);
               if (statusWord != 36864) {
                  return statusWord | 0xe0100000L;
               } else {
                  if (response.data != null) {
                     for(int i = 0; i < response.data.length; ++i) {
                        output.add(response.data[i]);
                     }
                  }

                  return 0L;
               }
            }
         }
      }
   }

   @Override
   public final long setVerifyMode(boolean force) {
      // Select the eID application when forced or when the file can't be selected; one retry on failure
      if (!(!force && this.checkFileId(16384) == 0L) || force) {
         byte[] aid = ByteUtils.hexToBytes("A000000003454944");
         // P1 4 selects by application name, and the AID bytes go out as the command data.
         if (this.transmit((byte)4, 0, ByteUtils.toByteList(aid)) != 0L) {
            long result = this.transmit((byte)4, 0, ByteUtils.toByteList(aid));
            if (result != 0L) {
               return result;
            }
         }
      }

      return 0L;
   }

   public final long transmit(byte selectMode, int fileId, ArrayList<Byte> path) {
      if (this.transport == null) {
         return 3759341593L;
      } else {
         ArrayList<Byte> dataLength = new ArrayList<>();
         byte length = 2;
         ArrayList<Byte> data;
         // Only modes 0 and 4 are accepted. Any other mode returns an error without sending.
         if (selectMode != 0) {
            if (selectMode != 4) {
               return 3759144965L;
            }

            // Lc is one byte, so a path longer than 127 bytes gives a negative byte here.
            length = (byte)path.size();
            data = new ArrayList<>(path);
         } else {
            data = ByteUtils.intToByteList(fileId, 2);
         }

         dataLength.add(length);
         CommandApdu command = new CommandApdu(this.cardHandle, CommandApdu.CardType.EID_SMART_CARD);
         // INS -92 is 0xA4, ISO SELECT, with P1 as the select mode and P2 0.
         command.setCommand((byte)0, (byte)-92, selectMode, (byte)0, dataLength, data);
         ByteBlock response = new ByteBlock();
         ByteBlock status = new ByteBlock();
         long result = this.transport.sendApdu(command.toBytes(), response, status);
         if (result != 0L) {
            return result;
         } else {
            int statusWord = ByteUtils.bytesToInt(status.data);
            return statusWord != 36864 ? 0xe0100000L | statusWord : 0L;
         }
      }
   }
}
