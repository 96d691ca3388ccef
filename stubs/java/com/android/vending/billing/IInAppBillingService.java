/*
 * Stands for the Google Play Store's in-app billing service interface (AIDL
 * com.android.vending.billing.IInAppBillingService, billing API version 3), which is not on any
 * registry: the Java an AIDL compiler would make of its five v3 calls, written by hand. The store
 * serves it under the action com.android.vending.billing.InAppBillingService.BIND in the package
 * com.android.vending; Stub.asInterface gives the store's binder a Proxy (calls numbered in the
 * AIDL's order), or a local Stub (InAppBillingStandIn in tests) itself.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** 0 when billing API apiVersion supports items of type ("inapp" or "subs"), else a store code. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** skusBundle: "ITEM_ID_LIST". Answer: "RESPONSE_CODE", "DETAILS_LIST" (JSON strings). */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /** Answer: "RESPONSE_CODE", "BUY_INTENT" (PendingIntent of the store's purchase screen). */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) throws RemoteException;

    /**
     * Answer: "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST",
     * "INAPP_DATA_SIGNATURE_LIST", "INAPP_CONTINUATION_TOKEN".
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    /** 0 when the owned in-app item with this token was consumed, else a store code. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a bound binder; null for a null binder. */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_consumePurchase) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            switch (code) {
                case TRANSACTION_isBillingSupported: {
                    int result = isBillingSupported(apiVersion, packageName, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getSkuDetails: {
                    String type = data.readString();
                    Bundle skus = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    writeBundle(reply, getSkuDetails(apiVersion, packageName, type, skus));
                    return true;
                }
                case TRANSACTION_getBuyIntent: {
                    String sku = data.readString();
                    String type = data.readString();
                    writeBundle(reply, getBuyIntent(apiVersion, packageName, sku, type,
                            data.readString()));
                    return true;
                }
                case TRANSACTION_getPurchases: {
                    String type = data.readString();
                    writeBundle(reply, getPurchases(apiVersion, packageName, type, data.readString()));
                    return true;
                }
                default: {
                    int result = consumePurchase(apiVersion, packageName, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
            }
        }

        private static void writeBundle(Parcel reply, Bundle bundle) {
            reply.writeNoException();
            if (bundle != null) {
                reply.writeInt(1);
                bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements IInAppBillingService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type)
                    throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                return callForInt(TRANSACTION_isBillingSupported, data);
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type,
                    Bundle skusBundle) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                if (skusBundle != null) {
                    data.writeInt(1);
                    skusBundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return callForBundle(TRANSACTION_getSkuDetails, data);
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                    String developerPayload) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return callForBundle(TRANSACTION_getBuyIntent, data);
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type,
                    String continuationToken) throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                return callForBundle(TRANSACTION_getPurchases, data);
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
                    throws RemoteException {
                Parcel data = start(apiVersion, packageName);
                data.writeString(purchaseToken);
                return callForInt(TRANSACTION_consumePurchase, data);
            }

            private static Parcel start(int apiVersion, String packageName) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                return data;
            }

            private int callForInt(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Bundle callForBundle(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
