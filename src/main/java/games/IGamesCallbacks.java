/*
 * Declares the set of callbacks through which the games code receives results and events. Because
 * it extends IInterface, every implementation must also supply asBinder(), which lets an instance
 * be handed across a Binder connection. Many methods deliver a single DataHolder. Others carry an
 * int event code on its own or with a String, Bundle, boolean or second int, or deliver a Status,
 * a String array of files, or callback objects. The interface fixes no order of calls; that is
 * left to the code that invokes and implements it.
 */
package games;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

import data.DataCallback;
import parcel.ParcelCallback;
import payload.Payload;

public interface IGamesCallbacks extends IInterface {

    /**
     * Nothing here limits the range of an event code, so its meaning rests on agreement between
     * the caller and the implementation.
     */
    void notifyEventA(int eventCode);

    void notifyEventA1(int eventCode);

    /**
     * This is the only method that takes a Payload, paired with an event code.
     */
    void notifyEventC(int eventCode, Payload payload);

    void notifyDataC0(DataHolder dataHolder);

    void notifyDataD(DataHolder dataHolder);

    void notifyStringD0(String someString);

    void notifyDataE(DataHolder dataHolder);

    void notifyDataE0(DataHolder dataHolder);

    void notifyDataE1(DataHolder dataHolder);

    /**
     * The signature keeps neither argument from being null, or the files array from being empty.
     */
    void notifyDataFilesF0(DataHolder dataHolder, String[] files);

    void notifyDataG1(DataHolder dataHolder);

    void notifyEventH(int eventCode);

    void notifyDataH1(DataHolder dataHolder);

    /**
     * Both DataHolders arrive in one call, so the implementation gets them together rather than
     * through two separate notifications.
     */
    void notifyDataPairI(DataHolder dataHolder1, DataHolder dataHolder2);

    void notifyDataI0(DataHolder dataHolder);

    void notifyDataI1(DataHolder dataHolder);

    void notifyEventJ1(int eventCode);

    /**
     * This is one of two methods taking a Status; notifyStatusStringO1 pairs it with a String.
     */
    void notifyStatusK(Status status);

    void notifyDataK0(DataHolder dataHolder);

    void notifyStringL(String someString);

    void notifyDataL1(DataHolder dataHolder);

    void notifyDataM(DataHolder dataHolder);

    void notifyEventStringM0(int eventCode, String someString);

    void notifyDataM1(DataHolder dataHolder);

    void notifyDataFilesN(DataHolder dataHolder, String[] files);

    void notifyFlagN0(boolean someFlag);

    void notifyEventFlagO(int eventCode, boolean flag);

    void notifyStatusStringO1(Status status, String someString);

    void notifyEventBundleP(int eventCode, Bundle bundle);

    void notifyDataCallbackP1(DataHolder dataHolder, DataCallback dataCallback);

    void notifyDataQ(DataHolder dataHolder);

    void notifyDataQ0(DataHolder dataHolder);

    void notifyDataQ1(DataHolder dataHolder);

    void notifyEventStringFlag(int eventCode, String someString, boolean flag);

    /**
     * This is the only method that takes a ParcelCallback.
     */
    void notifyCallbackR0(ParcelCallback callback);

    void notifyEventR1(int eventCode);

    void notifyDataS0(DataHolder dataHolder);

    void notifyDataFilesT0(DataHolder dataHolder, String[] files);

    void notifyEventU(int eventCode);

    void notifyDataU0(DataHolder dataHolder);

    void notifyStringV(String someString);

    void notifyEventBundleV0(int eventCode, Bundle bundle);

    void notifyDataW0(DataHolder dataHolder);

    void notifyDataX(DataHolder dataHolder);

    void notifyEventStringX0(int eventCode, String someString);

    void notifyDataY(DataHolder dataHolder);

    void notifyEventY0(int eventCode);

    void notifyDataFilesZ(DataHolder dataHolder, String[] files);

    void notifyDataZ0(DataHolder dataHolder);

    void notifyEventBundleA(int eventCode, Bundle bundle);

    void notifyDataA1(DataHolder dataHolder);

    void notifyEventStringB(int eventCode, String someString);

    void notifyDataB1(DataHolder dataHolder);

    void notifyEventC0(int eventCode);

    void notifyDataFilesC1(DataHolder dataHolder, String[] files);

    void notifyStringD0b(String someString);

    void notifyEventBundleD1(int eventCode, Bundle bundle);

    void notifyStringE0(String someString);

    void notifyDataE1b(DataHolder dataHolder);

    void notifyEventF(int eventCode);

    void notifyDataF0(DataHolder dataHolder);

    /**
     * This is the only method with no parameters, so it can signal only that something finished;
     * any data has to come through the other methods.
     */
    void onComplete();

    void notifyDataG0(DataHolder dataHolder);

    void notifyEventStringG1(int eventCode, String someString);

    void notifyEventBundleH0(int eventCode, Bundle bundle);

    void notifyEventI1(int eventCode);

    void notifyDataJ(DataHolder dataHolder);

    void notifyDataJ0(DataHolder dataHolder);

    void notifyDataJ1(DataHolder dataHolder);

    void notifyDataK(DataHolder dataHolder);

    void notifyStringK0(String someString);

    /**
     * It takes the most parameters of any method here. The three DataCallback arguments are
     * separate references, and a caller may pass the same object more than once.
     */
    void notifyDataCallbacksL(DataHolder dataHolder, String someString, DataCallback dataCallback1, DataCallback dataCallback2, DataCallback dataCallback3);

    void notifyDataL0(DataHolder dataHolder);

    /**
     * The event code and the second int are both plain ints, so swapping them at a call site would
     * still compile.
     */
    void notifyEventIntsM(int eventCode, int someInt, String someString);

    void notifyDataM0(DataHolder dataHolder);

    void notifyDataM1b(DataHolder dataHolder);

    void notifyEventN(int eventCode);

    void notifyDataN1(DataHolder dataHolder);

    void notifyDataO1(DataHolder dataHolder);

    void notifyDataP(DataHolder dataHolder);

    /**
     * The array may hold any number of DataHolders, a zero-length array included.
     */
    void notifyDataArrayP0(DataHolder[] dataHolders);

    void notifyEventP1(int eventCode);

    void notifyDataQ0b(DataHolder dataHolder);

    void notifyDataS0b(DataHolder dataHolder);

    void notifyDataT(DataHolder dataHolder);

    void notifyDataT0(DataHolder dataHolder);

    void notifyDataFilesU0(DataHolder dataHolder, String[] files);

    void notifyDataU1(DataHolder dataHolder);

    void notifyDataV0(DataHolder dataHolder);

    void notifyDataV1(DataHolder dataHolder);

    void notifyDataW(DataHolder dataHolder);

    void notifyDataXb(DataHolder dataHolder);

    void notifyEventStringX0b(int eventCode, String someString);

    void notifyDataX1(DataHolder dataHolder);

    void notifyDataYb(DataHolder dataHolder);

    void notifyDataY1(DataHolder dataHolder);

    void notifyEventZ0(int eventCode);

    void notifyDataZ1(DataHolder dataHolder);
}
