// Stand-in for the eID card SDK's raw APDU holder (vendor SDK, no registry serves it): a whole APDU as given.
package cn.telvotec.internal.apdu;

import cn.telvotec.core.apdu.CommandApdu;

public class ApduCommand extends CommandApdu {
    public ApduCommand(int length) {
        super(0, null);
    }
}
