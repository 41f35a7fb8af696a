/*
 * Gives one final class several unrelated jobs, chosen by the constructor, which fills four
 * untyped Object slots that later methods cast to the types their job needs. The jobs include a
 * chain of variable scopes with parent lookup, and builders that check key, IV and tag sizes
 * before creating parameter objects. Others translate a compat notification builder into a
 * platform Notification.Builder, decode bitmap subtitle sections into cues, and handle write and
 * clear actions on consent storage while passing consent states to Firebase Analytics by
 * reflection. There are also synchronized reflective calls on a wrapped object and a request
 * sender that buffers or delays work. A method only works on an instance built by the constructor
 * that fills its slots; any other instance fails with a ClassCastException or a null dereference.
 */
package androidx.work;

import ai.cyrelio.ad.api.a;
import ai.cyrelio.ad.utils.a$$ExternalSyntheticOutline0;
import ai.cyrelio.analytics.utils.o$b;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.collection.ArraySet;
import androidx.core.app.NotificationCompat$Action;
import androidx.core.app.NotificationCompat$Builder;
import androidx.core.app.NotificationCompatBuilder$Api28Impl;
import androidx.core.app.NotificationCompatBuilder$Api31Impl;
import androidx.core.app.RemoteInput;
import androidx.core.app.ServiceCompat$Api29Impl;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.os.CancellationSignal$OnCancelListener;
import androidx.fragment.app.DefaultSpecialEffectsController$AnimationInfo;
import androidx.fragment.app.FragmentManagerImpl;
import androidx.fragment.app.SpecialEffectsController$FragmentStateManagerOperation;
import androidx.room.TransactionExecutor;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import com.adjust.sdk.sig.c$$ExternalSyntheticBUOutline0;
import com.android.billingclient.api.zzdr;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.internal.client.zzbd;
import com.google.android.gms.ads.internal.client.zzm;
import com.google.android.gms.ads.internal.client.zzx;
import com.google.android.gms.ads.internal.util.client.zzn;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.client.zzt;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.util.zzj;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.internal.ads.zzakl;
import com.google.android.gms.internal.ads.zzakt;
import com.google.android.gms.internal.ads.zzalg;
import com.google.android.gms.internal.ads.zzaqz;
import com.google.android.gms.internal.ads.zzauh;
import com.google.android.gms.internal.ads.zzaun;
import com.google.android.gms.internal.ads.zzbde;
import com.google.android.gms.internal.ads.zzbem;
import com.google.android.gms.internal.ads.zzbke;
import com.google.android.gms.internal.ads.zzbnm;
import com.google.android.gms.internal.ads.zzboc;
import com.google.android.gms.internal.ads.zzboj;
import com.google.android.gms.internal.ads.zzbop;
import com.google.android.gms.internal.ads.zzboz;
import com.google.android.gms.internal.ads.zzbvt;
import com.google.android.gms.internal.ads.zzbvu;
import com.google.android.gms.internal.ads.zzbyb;
import com.google.android.gms.internal.ads.zzbyc;
import com.google.android.gms.internal.ads.zzbyg;
import com.google.android.gms.internal.ads.zzbyo;
import com.google.android.gms.internal.ads.zzbyr;
import com.google.android.gms.internal.ads.zzbyt;
import com.google.android.gms.internal.ads.zzcad;
import com.google.android.gms.internal.ads.zzcaf;
import com.google.android.gms.internal.ads.zzcak;
import com.google.android.gms.internal.ads.zzcao;
import com.google.android.gms.internal.ads.zzcdm;
import com.google.android.gms.internal.ads.zzcmq;
import com.google.android.gms.internal.ads.zzcu;
import com.google.android.gms.internal.ads.zzcve;
import com.google.android.gms.internal.ads.zzde;
import com.google.android.gms.internal.ads.zzeca;
import com.google.android.gms.internal.ads.zzedp;
import com.google.android.gms.internal.ads.zzeds;
import com.google.android.gms.internal.ads.zzee;
import com.google.android.gms.internal.ads.zzeit;
import com.google.android.gms.internal.ads.zzen;
import com.google.android.gms.internal.ads.zzex;
import com.google.android.gms.internal.ads.zzfca;
import com.google.android.gms.internal.ads.zzfcn;
import com.google.android.gms.internal.ads.zzfcw;
import com.google.android.gms.internal.ads.zzfdd;
import com.google.android.gms.internal.ads.zzfds;
import com.google.android.gms.internal.ads.zzfeq;
import com.google.android.gms.internal.ads.zzfeu;
import com.google.android.gms.internal.ads.zzfgf;
import com.google.android.gms.internal.ads.zzfjm;
import com.google.android.gms.internal.ads.zzfjo;
import com.google.android.gms.internal.ads.zzfjq;
import com.google.android.gms.internal.ads.zzfjy;
import com.google.android.gms.internal.ads.zzfqd;
import com.google.android.gms.internal.ads.zzfsb;
import com.google.android.gms.internal.ads.zzgdj;
import com.google.android.gms.internal.ads.zzgec;
import com.google.android.gms.internal.ads.zzgee;
import com.google.android.gms.internal.ads.zzgeo;
import com.google.android.gms.internal.ads.zzggz;
import com.google.android.gms.internal.ads.zzghb;
import com.google.android.gms.internal.ads.zzgqi;
import com.google.android.gms.internal.ads.zzgqj;
import com.google.android.gms.internal.ads.zzgql;
import com.google.android.gms.internal.ads.zzgxw;
import com.google.android.gms.internal.ads.zzgxz;
import com.google.android.gms.internal.ads.zzgzb;
import com.google.android.gms.internal.ads.zzhgq;
import com.google.android.gms.internal.ads.zzhgs;
import com.google.android.gms.internal.ads.zzhha;
import com.google.android.gms.internal.ads.zzle;
import com.google.android.gms.internal.ads.zzmb;
import com.google.android.gms.internal.ads.zzmq;
import com.google.android.gms.internal.ads.zzsq;
import com.google.android.gms.internal.ads.zztk;
import com.google.android.gms.internal.ads.zzxz;
import com.google.android.gms.internal.consent_sdk.zzam;
import com.google.android.gms.internal.consent_sdk.zzco;
import com.google.android.gms.internal.consent_sdk.zzct;
import com.google.android.gms.internal.consent_sdk.zzd;
import com.google.android.gms.internal.consent_sdk.zzl;
import com.google.android.gms.internal.measurement.zzaf;
import com.google.android.gms.internal.measurement.zzaj;
import com.google.android.gms.internal.measurement.zzaq;
import com.google.android.gms.tasks.zzu;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics$ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics$ConsentType;

import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Inflater;

import kotlinx.coroutines.JobKt;

import okio.Path$$ExternalSyntheticBUOutline0;

import org.extra.relinker.a$a;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The interfaces are implemented together, but each callback only makes sense for the constructor
 * that filled the slots it reads; for example, onCancel needs a View, a ViewGroup, an animation
 * info and an operation.
 */
public final class WorkQuery implements CancellationSignal$OnCancelListener, TaskExecutor, zzakt, zzcao, zzgdj, zzfgf, zzd {
    /**
     * Set once by getInstance(Context) under the class lock and returned unchanged on every later
     * call, so the Context passed to later calls is ignored.
     */
    public static WorkQuery instance;
    /**
     * Final and set by every constructor; setKeySize is the only method here that branches on it,
     * applying the strict 16/24/32 key sizes only when it equals 16.
     */
    public final int classId;
    /**
     * Holds the parent scope for the scope chain, the key size for the parameter builders, the
     * object whose methods are called by reflection, or a byte buffer for the subtitle decoder,
     * depending on the constructor.
     */
    public Object ids;
    /**
     * Holds the protected-name map for scopes, the default variant or hash type for the builders,
     * an Inflater created on first use for the decoder, or a timing recorder for the reflective
     * calls.
     */
    public Object states;
    public Object tags;
    public Object uniqueWorkNames;

    /**
     * Stores the value boxed into the same slot that setIvSize writes, with no range check here;
     * buildHashParameters checks it later (at least 10 bytes, at most a limit set by the hash
     * type).
     */
    public void setTagSize(int i) {
        this.uniqueWorkNames = i;
    }

    /**
     * buildParameters only checks that this slot is non-null and does not pass its value on, so
     * any non-null value satisfies that check.
     */
    public void setDefaultSize() {
        this.tags = 16;
    }

    /**
     * Needs the three-argument (source, component, executor) constructor: the request, the string
     * and the options come from the component's configuration, and the rest comes from the target
     * held inside the source.
     */
    public zzfeu buildRequest() {
        zzfcw config = ((zzcve) this.uniqueWorkNames).zzf();
        zzm request = config.zzd;
        String str = config.zzf;
        zzx options = config.zzj;
        zzfds source = (zzfds) this.ids;
        zzfeq target = (zzfeq) source.zzc;
        return new zzfeu(request, str, new zzbvt(target.zza).zza().zzj, target.zzf, options);
    }

    /**
     * Checks the three sizes in a fixed order: key size, then IV size, then tag size. The first
     * null one has its message passed to the helper, and null is returned if the helper returns
     * normally. The variant in the states slot starts as zzggz.zzc from the int constructor.
     */
    public zzghb buildParameters() {
        Integer keySize = (Integer) this.ids;
        if (keySize == null) {
            c$$ExternalSyntheticBUOutline0.m$1("Key size is not set");
            return null;
        } else if (((Integer) this.uniqueWorkNames) == null) {
            c$$ExternalSyntheticBUOutline0.m$1("IV size is not set");
            return null;
        } else if (((Integer) this.tags) == null) {
            c$$ExternalSyntheticBUOutline0.m$1("Tag size is not set");
            return null;
        } else {
            int ivSize = (Integer) this.uniqueWorkNames;
            zzggz variant = (zzggz) this.states;
            return new zzghb(keySize.intValue(), ivSize, variant);
        }
    }

    /**
     * Calls the no-argument method named lcs on the wrapped object and unboxes its result. A
     * missing method, a non-Integer or null result, or an exception from the call is wrapped in
     * zzfqd with code 2006. Being synchronized, it never overlaps with the other reflective calls
     * on the same instance.
     */
    public synchronized int computeLcs() throws zzfqd {
        try {
            return ((Integer) this.ids.getClass().getDeclaredMethod("lcs", new Class[0]).invoke(this.ids, new Object[0])).intValue();
        } catch (Exception e) {
            throw new zzfqd(2006, e);
        }
    }

    /**
     * Attaches the listener only while the zzcx flag reads true; otherwise nothing is attached.
     * The listener runs on the executor kept in the ids slot once the future completes.
     */
    public void addCompletionCallback(int i, ListenableFuture listenableFuture) {
        if (((Boolean) zzbd.zza.zzd.zzb(zzbde.zzcx)).booleanValue()) {
            listenableFuture.addListener(new zzee(16, listenableFuture, new a(i, 11, this)), (zzcad) this.ids);
        }
    }

    /**
     * When i exceeds the limit in limits.zza (for example a limit of 3 and i = 4), nothing is
     * sent. The entry is buffered and an already-completed BUFFERED result is returned, but only
     * if a buffer exists and limits.zzd is set; otherwise a completed RETRIABLE_FAILURE result is
     * returned.
     */
    public ListenableFuture enqueueRequest(int i, String str, long j) {
        zzn limits = (zzn) this.ids;
        if (i > limits.zza) {
            zzfjq buffer = (zzfjq) this.states;
            if (buffer != null && limits.zzd) {
                // The buffered entry records the current wall-clock time and the original string,
                // not the rewritten one.
                zzaqz entry = new zzaqz(2, System.currentTimeMillis(), "", str);
                zzeca queue = buffer.zza;
                queue.zze(new zzmq(17, queue, entry));
                return zzmb.zzh(zzt.BUFFERED);
            }
            return zzmb.zzh(zzt.RETRIABLE_FAILURE);
        }
        String url = str;
        // With the zziW flag on, the query is moved behind a new pa parameter: for "path?a=1" and
        // i = 2 the result is "path?pa=2&a=1". With the flag off, the string is sent unchanged.
        if (((Boolean) zzbd.zza.zzd.zzb(zzbde.zziW)).booleanValue()) {
            Uri parse = Uri.parse(str);
            String encodedQuery = parse.getEncodedQuery();
            Uri.Builder clearQuery = parse.buildUpon().clearQuery();
            clearQuery.appendQueryParameter("pa", Integer.toString(i));
            url = a$$ExternalSyntheticOutline0.m$1(String.valueOf(clearQuery.build()), "&", encodedQuery);
        }
        // The completion callback gets i, the delay and the original string, so it sees the
        // request as the caller passed it, even when the sent URL was rewritten.
        zzfjo callback = new zzfjo(this, i, j, str);
        zzgee executor = (zzgee) this.tags;
        // A zero delay submits the work right away on the executor. Any other value schedules it
        // on the executor's scheduler after j milliseconds, and both paths chain the same
        // callback.
        if (j == 0) {
            return zzmb.zzn(executor.zzb(new zzfjm(this, url, 1)), callback, executor);
        }
        // The scheduled path pairs the runnable task with its ScheduledFuture in zzgec, so the
        // future passed to the callback covers both.
        zzgeo task = new zzgeo(new zzfjm(this, url, 0));
        ScheduledFuture scheduled = executor.zza.schedule(task, j, TimeUnit.MILLISECONDS);
        return zzmb.zzn(new zzgec(task, scheduled), callback, executor);
    }

    /**
     * Builds a child scope rather than a copy: it starts with empty maps, has this instance as its
     * parent and shares the evaluator, so names not defined in the child resolve through this
     * scope.
     */
    public WorkQuery copy() {
        return new WorkQuery(this, (a$a) this.uniqueWorkNames);
    }

    /**
     * Passes the three stored values, in the order uniqueWorkNames, tags, states, to zzb on the
     * object found in the ids slot's zzb field; any zzfdd thrown there reaches the caller.
     */
    @Override
    public void zza_6() throws zzfdd {
        ((zzeds) ((zzeit) this.ids).zzb).zzb((zzfcn) this.uniqueWorkNames, (zzfca) this.tags, (zzedp) this.states);
    }

    /**
     * Runs when the engine promise succeeds. It registers a zzboz under a fresh random id, then
     * sends the engine a JSON message holding that id and the arguments converted by the
     * function's converter, together with the function's name. If any step throws, the result
     * future receives the exception and the engine reference's zzb() is called; the success path
     * does not call it here.
     */
    @Override
    public void zza(Object obj) {
        zzbnm engine = (zzboj) obj;
        zze.zza("callJs > getEngine: Promise fulfilled");
        Object args = this.uniqueWorkNames;
        zzcak result = (zzcak) this.tags;
        com.google.android.gms.ads.internal.zzd function = (com.google.android.gms.ads.internal.zzd) this.states;
        zzboc engineReference = (zzboc) this.ids;
        try {
            // The random id is the key under which zzbke.zzo_2 keeps the pending handler, and the
            // same id travels in the message, so the reply can be matched to it.
            String uuid = UUID.randomUUID().toString();
            zzbke.zzo_2.zzc(uuid, new zzboz(function, engineReference, result));
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", uuid);
            jSONObject.put("args", ((zzbop) function.zzc).zzb_2(args));
            engine.zzp(jSONObject, (String) function.zze_2);
        } catch (Exception e) {
            try {
                result.zzd(e);
                zzo.zzh("Unable to invokeJavascript", e);
            } finally {
                engineReference.zzb();
            }
        }
    }

    /**
     * Does not handle the failure on the calling thread: it posts a zzcdm carrying the tracker,
     * the string and the listener onto the component's zzg.
     */
    @Override
    public void zza(Throwable th) {
        ((zzcmq) this.states).zzg.zza(new zzcdm(this, th, (zzfjy) this.ids, (String) this.uniqueWorkNames, (o$b) this.tags));
    }

    /**
     * Returns the states slot as an Executor; the constructor that takes a single Executor stores
     * a zzu built around this instance there.
     */
    @Override
    public Executor zza_3() {
        return (Executor) this.states;
    }

    /**
     * Evaluates one statement in this scope by passing this instance to the evaluator kept in the
     * uniqueWorkNames slot.
     */
    public zzaq evaluate(zzaq statement) {
        return ((a$a) this.uniqueWorkNames).zza(this, statement);
    }

    /**
     * Only 12 and 16 are accepted; any other value throws before the slot is touched, so an
     * earlier valid IV size stays in place.
     */
    public void setIvSize(int i) throws GeneralSecurityException {
        if (i == 12 || i == 16) {
            this.uniqueWorkNames = i;
            return;
        }
        throw new GeneralSecurityException(String.format("Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes", Integer.valueOf(i)));
    }

    /**
     * Evaluates the statements in the order their index iterator gives and returns the last
     * result. For three statements where the second yields a zzaj, the third is never evaluated
     * and that zzaj is returned. With no statements, zzaq.zzc is returned.
     */
    public zzaq evaluateAll(zzaf statements) {
        zzaq result = zzaq.zzc;
        Iterator iterator = statements.zzg();
        while (iterator.hasNext()) {
            result = ((a$a) this.uniqueWorkNames).zza(this, statements.zza(((Integer) iterator.next()).intValue()));
            if (result instanceof zzaj) {
                break;
            }
        }
        return result;
    }

    /**
     * Searches this scope's map first and then each parent in turn through the ids slot, so an
     * inner definition hides an outer one with the same name. When no scope has the name, its "is
     * not defined" message goes to the helper, and null is returned if the helper returns.
     */
    public zzaq lookup(String str) {
        WorkQuery workQuery = this;
        do {
            HashMap variables = (HashMap) workQuery.tags;
            if (variables.containsKey(str)) {
                return (zzaq) variables.get(str);
            }
            workQuery = (WorkQuery) workQuery.ids;
        } while (workQuery != null);
        Path$$ExternalSyntheticBUOutline0.m(a$$ExternalSyntheticOutline0.m$1(str, " is not defined"));
        return null;
    }

    /**
     * Defines or removes the name in this scope only, never in a parent. A name that is a key of
     * this scope's states map is silently left unchanged, and a null value removes the entry
     * instead of storing null.
     */
    public void setVariable(String str, zzaq value) {
        if (!((HashMap) this.states).containsKey(str)) {
            HashMap variables = (HashMap) this.tags;
            if (value == null) {
                variables.remove(str);
            } else {
                variables.put(str, value);
            }
        }
    }

    /**
     * Wraps the context, settings, clock and monitor as zzhgs values and builds three zzhgq
     * values. getInstance later calls zzb() on the uniqueWorkNames one to get the preference
     * listener and on the states one to get the key tracker. The trackerProvider built here is
     * shared by the states factory and the tags slot.
     */
    public WorkQuery(Context context, DefaultClock defaultClock, zzj settings, zzbyo monitor) {
        this.classId = 1;
        this.ids = defaultClock;
        zzhgs contextProvider = zzhgs.zza(context);
        zzhgs settingsProvider = zzhgs.zza(settings);
        this.uniqueWorkNames = zzhgq.zzc(new zzbyc(contextProvider, settingsProvider, 0));
        zzhgs clockProvider = zzhgs.zza(defaultClock);
        zzhgs monitorProvider = zzhgs.zza(monitor);
        zzhgq trackerProvider = zzhgq.zzc(new zzbem((zzhha) clockProvider, (zzhha) settingsProvider, (zzhha) monitorProvider, 1));
        this.tags = trackerProvider;
        zzbyg factory = new zzbyg(clockProvider, trackerProvider);
        this.states = zzhgq.zzc(new zzbyc(contextProvider, factory, 1));
    }

    /**
     * Fills only ids, uniqueWorkNames and tags, so the states slot stays null; buildRequest is the
     * method that reads this layout.
     */
    public WorkQuery(zzfds source, zzcve component, Executor executor) {
        this.classId = 13;
        this.ids = source;
        this.uniqueWorkNames = component;
        this.tags = executor;
    }

    /**
     * For 16 and 17 the sizes start as null and must be set before building, while states gets a
     * default variant or hash type. Case 20 leaves every slot null. Any other value sets up two
     * byte buffers and a zzalg decoder for the subtitle callback, with the Inflater created on
     * first use.
     */
    public WorkQuery(int i) {
        this.classId = i;
        switch (i) {
            case 16:
                this.ids = null;
                this.uniqueWorkNames = null;
                this.tags = null;
                this.states = zzggz.zzc;
                return;
            case 17:
                this.ids = null;
                this.uniqueWorkNames = null;
                this.tags = null;
                this.states = zzgqj.zzd;
                return;
            case 20:
                return;
            default:
                this.ids = new zzen();
                this.uniqueWorkNames = new zzen();
                this.tags = new zzalg();
                return;
        }
    }

    /**
     * Fills an insertion-ordered map of fixed entries (s, v, os, api_v, device, app, is_lite_sdk).
     * It then adds network and optional entries, so the map always starts with the same keys in
     * the same order.
     */
    public WorkQuery(Context context, String str) {
        this.classId = 7;
        this.tags = context;
        this.states = str;
        this.ids = (String) zzde.zza_5.zze();
        this.uniqueWorkNames = new LinkedHashMap();
        ((LinkedHashMap) this.uniqueWorkNames).put("s", "gmob_sdk");
        ((LinkedHashMap) this.uniqueWorkNames).put("v", "3");
        ((LinkedHashMap) this.uniqueWorkNames).put("os", Build.VERSION.RELEASE);
        ((LinkedHashMap) this.uniqueWorkNames).put("api_v", Build.VERSION.SDK);
        LinkedHashMap linkedHashMap = (LinkedHashMap) this.uniqueWorkNames;
        zzv services = zzv.zza;
        // For the app entry, the package name is read from the application context when there is
        // one, and from the given context otherwise.
        linkedHashMap.put("device", zzs.zzs());
        ((LinkedHashMap) this.uniqueWorkNames).put("app", (context.getApplicationContext() == null ? context : context.getApplicationContext()).getPackageName());
        ((LinkedHashMap) this.uniqueWorkNames).put("is_lite_sdk", true != zzs.zzF(context) ? "0" : "1");
        zzfsb networkInfo = services.zzq;
        // The constructor blocks on this future. If get() or reading the result throws, the
        // exception is logged and the network entries are left out; both entries read the same
        // future, so a failure on the first skips the second too.
        Future future = zzcaf.zza.zzb(new zzaun(context, networkInfo));
        try {
            ((LinkedHashMap) this.uniqueWorkNames).put("network_coarse", Integer.toString(((zzbvu) future.get()).zzj));
            ((LinkedHashMap) this.uniqueWorkNames).put("network_fine", Integer.toString(((zzbvu) future.get()).zzk));
        } catch (Exception e) {
            zzv.zza.zzi.zzw("CsiConfiguration.CsiConfiguration", e);
        }
        zzbd flags = zzbd.zza;
        // is_bstar is added only while the zzlM flag reads true, as "1" or "0" according to
        // zzs.zzC.
        if (((Boolean) flags.zzd.zzb(zzbde.zzlM)).booleanValue()) {
            Map map = (LinkedHashMap) this.uniqueWorkNames;
            map.put("is_bstar", true != zzs.zzC(context) ? "0" : "1");
        }
        // The plugin entry needs both the zzjQ and zzcC flags, and is added only when zzsq.zza_3
        // returns false for the stored value.
        if (((Boolean) flags.zzd.zzb(zzbde.zzjQ)).booleanValue() && ((Boolean) flags.zzd.zzb(zzbde.zzcC)).booleanValue()) {
            zzv currentServices = zzv.zza;
            if (!zzsq.zza_3(currentServices.zzi.zzg)) {
                ((LinkedHashMap) this.uniqueWorkNames).put("plugin", currentServices.zzi.zzg);
            }
        }
    }

    /**
     * Stores the function, the engine reference, the arguments and the result future in the slots
     * that zza(Object) reads once the engine promise succeeds.
     */
    public WorkQuery(com.google.android.gms.ads.internal.zzd function, zzboc engineReference, Object args, zzcak result) {
        this.classId = 8;
        this.ids = engineReference;
        this.uniqueWorkNames = args;
        this.tags = result;
        this.states = function;
    }

    /**
     * requireNonNull makes a null component fail here rather than later, when zza(Throwable) or
     * zzb(Object) posts work to its zzg.
     */
    public WorkQuery(zzcmq component, zzfjy tracker, String str, o$b listener) {
        this.classId = 9;
        this.ids = tracker;
        this.uniqueWorkNames = str;
        this.tags = listener;
        this.states = Objects.requireNonNull(component);
    }

    /**
     * tags holds this scope's variables and states holds names that setVariable and updateVariable
     * will not change; ids links to the parent, or is null for the root, which ends every chain
     * walk.
     */
    public WorkQuery(WorkQuery workQuery, a$a evaluator) {
        this.classId = 19;
        this.tags = new HashMap();
        this.states = new HashMap();
        this.ids = workQuery;
        this.uniqueWorkNames = evaluator;
    }

    /**
     * Stores a Handler on the main looper in tags, a zzu built around this instance in states
     * (returned by zza_3), the executor wrapped in a TransactionExecutor in ids, and the value
     * JobKt.from derives from that wrapper in uniqueWorkNames.
     */
    public WorkQuery(Executor executor) {
        this.classId = 4;
        this.tags = new Handler(Looper.getMainLooper());
        this.states = new zzu(1, this);
        TransactionExecutor transactionExecutor = new TransactionExecutor(executor, 1);
        this.ids = transactionExecutor;
        this.uniqueWorkNames = JobKt.from(transactionExecutor);
    }

    /**
     * The only constructor that takes an explicit id and all four slots as caller-given values;
     * onCancel, the consent storage handler and the reflective wrappers read slot layouts that no
     * other constructor here builds.
     */
    public WorkQuery(int i, Object obj, Object obj2, Object obj3, Object obj4) {
        this.classId = i;
        this.ids = obj;
        this.uniqueWorkNames = obj2;
        this.tags = obj3;
        this.states = obj4;
    }

    /**
     * Checks the range only on instances whose id is 16, where 16, 24 and 32 are the accepted byte
     * sizes. Other instances store any value, and buildHashParameters later requires at least 16.
     */
    public void setKeySize(int i) throws InvalidAlgorithmParameterException {
        if (this.classId != 16) {
            this.ids = i;
        } else if (i == 16 || i == 24 || i == 32) {
            this.ids = i;
        } else {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported", Integer.valueOf(i)));
        }
    }

    /**
     * Posts a zzle carrying the tracker, the result string and the listener onto the component's
     * zzg, so the success handling, like the failure handling in zza(Throwable), leaves the
     * calling thread.
     */
    @Override
    public void zzb(Object obj) {
        ((zzcmq) this.states).zzg.zza(new zzle((zzfjy) this.ids, (String) obj, (o$b) this.tags, 6));
    }

    /**
     * The class lock makes sure only one instance is built even with calls from several threads.
     * Flags are set up with the application context before the settings read it, and both happen
     * before the constructor wraps them.
     */
    public static synchronized WorkQuery getInstance(Context context) {
        WorkQuery existing = instance;
        if (existing != null) {
            return existing;
        }
        Context applicationContext = context.getApplicationContext();
        zzbde.zza(applicationContext);
        zzv services = zzv.zza;
        zzj settings = services.zzi.zzi();
        settings.zzp(applicationContext);
        DefaultClock clock = services.zzl;
        zzbyo monitor = services.zzB;
        zztk.zzc(monitor, zzbyo.class);
        instance = new WorkQuery(applicationContext, clock, settings, monitor);
        // Registering the listener alone would only report later changes, so it is called by hand
        // right away for the current values of the keys it cares about.
        zzbyb listener = (zzbyb) ((zzhgq) instance.uniqueWorkNames).zzb();
        SharedPreferences preferences = listener.zzb;
        preferences.registerOnSharedPreferenceChangeListener(listener);
        listener.onSharedPreferenceChanged(preferences, "gad_has_consent_for_cookies");
        // Which consent key is replayed on startup depends on the zzaP flag: IABTCF_TCString when
        // it is on, IABTCF_PurposeConsents otherwise.
        if (((Boolean) zzbd.zza.zzd.zzb(zzbde.zzaP)).booleanValue()) {
            listener.onSharedPreferenceChanged(preferences, "IABTCF_TCString");
        } else {
            listener.onSharedPreferenceChanged(preferences, "IABTCF_PurposeConsents");
        }
        zzbyt tracker = (zzbyt) ((zzhgq) instance.states).zzb();
        // With the zzaJ flag on, every key in the list parsed from the zzaK flag string is first
        // passed to the tracker's zzc, and then one observer for the whole key map is added under
        // the tracker's lock.
        if (((Boolean) zzbd.zza.zzd.zzb(zzbde.zzaJ)).booleanValue()) {
            HashMap keys = zzs.zzw((String) zzbd.zza.zzd.zzb(zzbde.zzaK));
            for (String str : (Set<String>) keys.keySet()) {
                tracker.zzc(str);
            }
            zzbyr observer = new zzbyr(tracker, keys);
            synchronized (tracker) {
                tracker.zzb.add(observer);
            }
        }
        return instance;
    }

    /**
     * Walks the same parent chain as lookup but only reports whether any scope's variable map has
     * the name. Protected names kept only in a states map are not found by it.
     */
    public boolean hasVariable(String str) {
        WorkQuery workQuery = this;
        do {
            if (((HashMap) workQuery.tags).containsKey(str)) {
                return true;
            }
            workQuery = (WorkQuery) workQuery.ids;
        } while (workQuery != null);
        return false;
    }

    /**
     * Copies the compat builder into a platform Notification.Builder created with its channel id.
     * The states slot collects the extras Bundle, tags keeps the compat builder and ids keeps its
     * context. The compat builder's mExtras may be replaced and changed along the way.
     */
    public WorkQuery(NotificationCompat$Builder builder) {
        this.classId = 2;
        new ArrayList();
        this.states = new Bundle();
        this.tags = builder;
        Context context = builder.mContext;
        ArrayList people = builder.mPeople;
        ArrayList personList = builder.mPersonList;
        ArrayList invisibleActions = builder.mInvisibleActions;
        this.ids = context;
        Notification.Builder platformBuilder = new Notification.Builder(context, builder.mChannelId);
        this.uniqueWorkNames = platformBuilder;
        Notification notification = builder.mNotification;
        // Notification flag bits become setter arguments: 2 sets ongoing, 8 sets only-alert-once,
        // 16 sets auto-cancel, and 128 becomes the high-priority argument of setFullScreenIntent,
        // whose intent is null.
        platformBuilder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0).setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(builder.mContentTitle).setContentText(builder.mContentText).setContentInfo(null).setContentIntent(builder.mContentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 128) != 0).setNumber(0).setProgress(0, 0, false);
        IconCompat largeIcon = builder.mLargeIcon;
        // A missing large icon is passed as null, which leaves the builder without one, instead of
        // calling toIcon.
        platformBuilder.setLargeIcon(largeIcon == null ? null : largeIcon.toIcon(context));
        platformBuilder.setSubText(builder.mSubText).setUsesChronometer(false).setPriority(builder.mPriority);
        // Each action's icon is created from its resource id only when no icon object exists and
        // the id is non-zero, and it is written back to the action, so later reads reuse it.
        for (NotificationCompat$Action action : (ArrayList<NotificationCompat$Action>) builder.mActions) {
            if (action.mIcon == null) {
                int iconRes = action.icon;
                if (iconRes != 0) {
                    action.mIcon = IconCompat.createWithResource(iconRes);
                }
            }
            IconCompat actionIcon = action.mIcon;
            boolean allowGeneratedReplies = action.mAllowGeneratedReplies;
            Bundle actionExtras = action.mExtras;
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(actionIcon != null ? actionIcon.toIcon(null) : null, action.title, action.actionIntent);
            RemoteInput[] remoteInputs = action.mRemoteInputs;
            // A null remoteInputs array skips this block; an empty one makes a zero-length
            // platform array, so the loop adds nothing.
            if (remoteInputs != null) {
                android.app.RemoteInput[] platformInputs = new android.app.RemoteInput[remoteInputs.length];
                if (remoteInputs.length > 0) {
                    RemoteInput firstInput = remoteInputs[0];
                    throw null;
                }
                for (int i = 0; i < platformInputs.length; i++) {
                    actionBuilder.addRemoteInput(platformInputs[i]);
                }
            }
            // The action's extras are copied before keys are added, so the action's own Bundle is
            // never changed.
            Bundle extras = actionExtras != null ? new Bundle(actionExtras) : new Bundle();
            extras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies);
            extras.putInt("android.support.action.semanticAction", 0);
            // Setters are added by platform version: the semantic action from API 28, the
            // contextual flag from 29 and authentication-required from 31. Older versions only get
            // the Bundle keys.
            if (Build.VERSION.SDK_INT >= 28) {
                NotificationCompatBuilder$Api28Impl.setSemanticAction(actionBuilder);
            }
            if (Build.VERSION.SDK_INT >= 29) {
                ServiceCompat$Api29Impl.setContextual(actionBuilder);
            }
            if (Build.VERSION.SDK_INT >= 31) {
                NotificationCompatBuilder$Api31Impl.setAuthenticationRequired(actionBuilder, action.mAuthenticationRequired);
            }
            extras.putBoolean("android.support.action.showsUserInterface", action.mShowsUserInterface);
            actionBuilder.addExtras(extras);
            ((Notification.Builder) this.uniqueWorkNames).addAction(actionBuilder.build());
        }
        // The compat builder's extras are merged into the collected Bundle before the car
        // extension entries below are added to it.
        Bundle builderExtras = builder.mExtras;
        if (builderExtras != null) {
            ((Bundle) this.states).putAll(builderExtras);
        }
        ((Notification.Builder) this.uniqueWorkNames).setShowWhen(builder.mShowWhen);
        ((Notification.Builder) this.uniqueWorkNames).setLocalOnly(builder.mLocalOnly);
        ((Notification.Builder) this.uniqueWorkNames).setGroup(null);
        ((Notification.Builder) this.uniqueWorkNames).setSortKey(null);
        ((Notification.Builder) this.uniqueWorkNames).setGroupSummary(false);
        ((Notification.Builder) this.uniqueWorkNames).setCategory(builder.mCategory);
        ((Notification.Builder) this.uniqueWorkNames).setColor(builder.mColor);
        ((Notification.Builder) this.uniqueWorkNames).setVisibility(0);
        ((Notification.Builder) this.uniqueWorkNames).setPublicVersion(null);
        ((Notification.Builder) this.uniqueWorkNames).setSound(notification.sound, notification.audioAttributes);
        // Below API 28, string entries from the person list are merged with the people strings
        // through an ArraySet, which drops duplicates but does not keep list order. With no people
        // list, the converted list is used as it stands.
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList personUris;
            if (personList == null) {
                personUris = null;
            } else {
                personUris = new ArrayList(personList.size());
                Iterator personIterator = personList.iterator();
                if (personIterator.hasNext()) {
                    personIterator.next();
                    c$$ExternalSyntheticBUOutline0.m_3();
                    throw null;
                }
            }
            if (personUris != null) {
                if (people == null) {
                    people = personUris;
                } else {
                    ArraySet merged = new ArraySet(people.size() + personUris.size());
                    merged.addAll(personUris);
                    merged.addAll(people);
                    people = new ArrayList(merged);
                }
            }
        }
        // A null or empty people list adds no persons.
        if (people != null && !people.isEmpty()) {
            for (String person : (ArrayList<String>) people) {
                ((Notification.Builder) this.uniqueWorkNames).addPerson(person);
            }
        }
        // Invisible actions are only written into the android.car.EXTENSIONS Bundle, one entry per
        // action keyed by its index as a string ("0", "1", ...). The builder's mExtras is created
        // if missing so the Bundle has a place to go.
        if (invisibleActions.size() > 0) {
            if (builder.mExtras == null) {
                builder.mExtras = new Bundle();
            }
            Bundle carExtensions = builder.mExtras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            // The copy is taken before invisible_actions is added. The compat builder's extras
            // then hold the original Bundle and the collected extras hold the copy, and both get
            // the same actionsBundle.
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle actionsBundle = new Bundle();
            for (int i = 0; i < invisibleActions.size(); i++) {
                String index = Integer.toString(i);
                NotificationCompat$Action action = (NotificationCompat$Action) invisibleActions.get(i);
                Bundle actionBundle = new Bundle();
                if (action.mIcon == null) {
                    int iconRes = action.icon;
                    if (iconRes != 0) {
                        action.mIcon = IconCompat.createWithResource(iconRes);
                    }
                }
                IconCompat actionIcon = action.mIcon;
                Bundle actionExtras = action.mExtras;
                // An action with no icon stores 0 as its icon id instead of being skipped.
                actionBundle.putInt("icon", actionIcon != null ? actionIcon.getResId() : 0);
                actionBundle.putCharSequence("title", action.title);
                actionBundle.putParcelable("actionIntent", action.actionIntent);
                Bundle extras = actionExtras != null ? new Bundle(actionExtras) : new Bundle();
                extras.putBoolean("android.support.allowGeneratedReplies", action.mAllowGeneratedReplies);
                actionBundle.putBundle("extras", extras);
                RemoteInput[] remoteInputs = action.mRemoteInputs;
                Bundle[] remoteInputBundles;
                if (remoteInputs == null) {
                    remoteInputBundles = null;
                } else {
                    remoteInputBundles = new Bundle[remoteInputs.length];
                    if (remoteInputs.length > 0) {
                        RemoteInput firstInput = remoteInputs[0];
                        new Bundle();
                        throw null;
                    }
                }
                actionBundle.putParcelableArray("remoteInputs", remoteInputBundles);
                actionBundle.putBoolean("showsUserInterface", action.mShowsUserInterface);
                actionBundle.putInt("semanticAction", 0);
                actionsBundle.putBundle(index, actionBundle);
            }
            carExtensions.putBundle("invisible_actions", actionsBundle);
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle);
            if (builder.mExtras == null) {
                builder.mExtras = new Bundle();
            }
            builder.mExtras.putBundle("android.car.EXTENSIONS", carExtensions);
            ((Bundle) this.states).putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        }
        ((Notification.Builder) this.uniqueWorkNames).setExtras(builder.mExtras);
        ((Notification.Builder) this.uniqueWorkNames).setRemoteInputHistory(null);
        RemoteViews remoteViews = builder.mContentView;
        if (remoteViews != null) {
            ((Notification.Builder) this.uniqueWorkNames).setCustomContentView(remoteViews);
        }
        ((Notification.Builder) this.uniqueWorkNames).setBadgeIconType(0);
        ((Notification.Builder) this.uniqueWorkNames).setSettingsText(null);
        ((Notification.Builder) this.uniqueWorkNames).setShortcutId(null);
        ((Notification.Builder) this.uniqueWorkNames).setTimeoutAfter(0L);
        ((Notification.Builder) this.uniqueWorkNames).setGroupAlertBehavior(0);
        // With a channel id set, sound, defaults, lights and vibration are cleared on the builder,
        // because on platform versions with channels these come from the channel.
        if (!TextUtils.isEmpty(builder.mChannelId)) {
            ((Notification.Builder) this.uniqueWorkNames).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            Iterator personIterator = personList.iterator();
            if (personIterator.hasNext()) {
                personIterator.next();
                c$$ExternalSyntheticBUOutline0.m_3();
                throw null;
            }
        }
        // On API 29 and later, the compat setting for system-generated contextual actions is
        // passed on, and the bubble setter is called.
        if (Build.VERSION.SDK_INT >= 29) {
            ServiceCompat$Api29Impl.setAllowSystemGeneratedContextualActions((Notification.Builder) this.uniqueWorkNames, builder.mAllowSystemGeneratedContextualActions);
            ServiceCompat$Api29Impl.setBubbleMetadata((Notification.Builder) this.uniqueWorkNames);
        }
    }

    /**
     * A null array gives null. Otherwise the bytes are put into a zzauh message along with the
     * value 5, and the serialized message is Base64-encoded with flags 11, the sum of NO_PADDING
     * (1), NO_WRAP (2) and URL_SAFE (8), so the result has no padding, no line breaks and uses
     * URL-safe characters.
     */
    public static String encodeToBase64(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        zzgzb messageBuilder = zzauh.zza();
        messageBuilder.zzbu();
        zzauh.zzf((zzauh) messageBuilder.zza, 5);
        zzgxw bytes = zzgxz.zzv(0, bArr.length, bArr);
        messageBuilder.zzbu();
        zzauh.zzc((zzauh) messageBuilder.zza, bytes);
        return Base64.encodeToString(((zzauh) messageBuilder.zzbn()).zzaV(), 11);
    }

    @Override
    public void onCancel() {
        // The animation is cleared before the container ends its view transition, and only then is
        // the special effect marked complete, so the view is settled before the effect reports
        // completion.
        View view = (View) this.ids;
        view.clearAnimation();
        ((ViewGroup) this.uniqueWorkNames).endViewTransition(view);
        ((DefaultSpecialEffectsController$AnimationInfo) this.tags).completeSpecialEffect();
        if (FragmentManagerImpl.isLoggingEnabled(2)) {
            StringBuilder sb = new StringBuilder("Animation from operation ");
            sb.append((SpecialEffectsController$FragmentStateManagerOperation) this.states);
            sb.append(" has been cancelled.");
            Log.v("FragmentManager", sb.toString());
        }
    }

    /**
     * Decodes one sample of bitmap subtitle sections. The sample is inflated first when zzex.zzO
     * succeeds, then the sections are read in order, and every finished image is passed to adValue
     * as a single zzakl. Decoder state is reset at the start, so nothing left over from an earlier
     * sample affects this one.
     */
    @Override
    public void zza(byte[] bArr, int i, int i2, AdValue adValue) {
        // After the next two calls the readable window is bArr from offset i up to i + i2, since
        // zzJ sets the limit and zzL sets the read position.
        zzen data = (zzen) this.ids;
        data.zzJ(bArr, i + i2);
        data.zzL(i);
        // The Inflater is created once and kept in the states slot, so later samples reuse it.
        if (((Inflater) this.states) == null) {
            this.states = new Inflater();
        }
        zzen inflated = (zzen) this.uniqueWorkNames;
        // When zzex.zzO reports success, the input buffer is pointed at the inflated bytes (array
        // zzd up to zzf); otherwise the original bytes are decoded as they are.
        if (zzex.zzO(data, inflated, (Inflater) this.states)) {
            data.zzJ(inflated.zzd, inflated.zzf);
        }
        zzalg decoder = (zzalg) this.tags;
        decoder.zzd = 0;
        zzen bitmapData = decoder.zza;
        decoder.zze = 0;
        decoder.zzf = 0;
        decoder.zzg = 0;
        decoder.zzh = 0;
        decoder.zzi = 0;
        bitmapData.zzI(0);
        decoder.zzc = false;
        int[] palette = decoder.zzb;
        ArrayList cues = new ArrayList();
        // Each section needs at least three bytes, one for the type and two for the length, so
        // fewer trailing bytes end the loop.
        while (data.zza() >= 3) {
            int limit = data.zzf;
            int sectionType = data.zzm();
            int sectionLength = data.zzq();
            int sectionEnd = data.zze + sectionLength;
            zzcu cue;
            // A section that claims to reach past the buffer limit moves the position to the
            // limit, which ends the loop without decoding it.
            if (sectionEnd > limit) {
                data.zzL(limit);
                cue = null;
            } else {
                if (sectionType != 128) {
                    switch (sectionType) {
                        case 20:
                            // Palette: each entry is index, Y, Cr, Cb and alpha, converted to ARGB
                            if (sectionLength % 5 == 2) {
                                // The check on the remainder (length % 5 == 2) admits only two
                                // header bytes plus whole five-byte entries: a length of 12 gives
                                // 2 entries. Other lengths are ignored and leave the palette as it
                                // was.
                                data.zzM(2);
                                Arrays.fill(palette, 0);
                                int entryCount = sectionLength / 5;
                                for (int entry = 0; entry < entryCount; entry++) {
                                    int index = data.zzm();
                                    int luma = data.zzm();
                                    int cr = data.zzm();
                                    int cb = data.zzm();
                                    int alpha = data.zzm();
                                    double y = luma;
                                    double crOffset = cr - 128;
                                    // Converts YCrCb to RGB with each channel clamped to 0..255.
                                    // For Y = 100 and Cr = Cb = 128 the offsets are 0, so red,
                                    // green and blue are all 100; with alpha 255 the entry becomes
                                    // 0xFF646464.
                                    int red = Math.max(0, Math.min((int) (1.402 * crOffset + y), 255)) << 16;
                                    double cbOffset = cb - 128;
                                    palette[index] = Math.max(0, Math.min((int) (y - 0.34414 * cbOffset - 0.71414 * crOffset), 255)) << 8
                                            | (alpha << 24 | red) | Math.max(0, Math.min((int) (1.772 * cbOffset + y), 255));
                                }
                                decoder.zzc = true;
                            }
                            cue = null;
                            break;
                        case 21: {
                            if (sectionLength < 4) {
                                cue = null;
                                break;
                            }
                            // After skipping 3 bytes, the high bit of the next byte marks the
                            // first fragment of an object; later fragments just add more bytes to
                            // the buffer.
                            data.zzM(3);
                            int sequenceFlag = 0x80 & data.zzm();
                            int remaining = sectionLength - 4;
                            if (sequenceFlag != 0) {
                                if (remaining < 7) {
                                    cue = null;
                                    break;
                                }
                                // A first fragment needs 7 more bytes: the total length (3 bytes,
                                // as the count of 7 implies) plus the width and height. The buffer
                                // is sized to total minus 4, which leaves out the four width and
                                // height bytes counted in the total.
                                int totalLength = data.zzo();
                                if (totalLength < 4) {
                                    cue = null;
                                    break;
                                }
                                decoder.zzh = data.zzq();
                                decoder.zzi = data.zzq();
                                bitmapData.zzI(totalLength - 4);
                                remaining = sectionLength - 11;
                            }
                            // Copies as much as fits: for a buffer of 196 bytes, a first fragment
                            // of length 100 adds 89 bytes (100 - 11). A later fragment of length
                            // 111 adds 107 bytes (111 - 4), which fills the buffer, and only a
                            // full buffer is turned into an image.
                            int position = bitmapData.zze;
                            int end = bitmapData.zzf;
                            if (position < end && remaining > 0) {
                                int count = Math.min(remaining, end - position);
                                data.zzH(position, count, bitmapData.zzd);
                                bitmapData.zzL(position + count);
                            }
                            cue = null;
                            break;
                        }
                        case 22:
                            // Sections shorter than 19 bytes are ignored. Otherwise the first two
                            // values become the width and height used to scale positions, and
                            // after 11 skipped bytes the next two become the horizontal and
                            // vertical offsets.
                            if (sectionLength < 19) {
                                cue = null;
                                break;
                            }
                            decoder.zzd = data.zzq();
                            decoder.zze = data.zzq();
                            data.zzM(11);
                            decoder.zzf = data.zzq();
                            decoder.zzg = data.zzq();
                            cue = null;
                            break;
                        default:
                            cue = null;
                            break;
                    }
                } else {
                    int bitmapLimit;
                    // An image is built only when all four sizes are non-zero, the pixel buffer is
                    // non-empty and completely filled, and a palette has been loaded; otherwise
                    // the section yields no cue.
                    if (decoder.zzd != 0 && decoder.zze != 0 && decoder.zzh != 0 && decoder.zzi != 0 && (bitmapLimit = bitmapData.zzf) != 0
                            && bitmapData.zze == bitmapLimit && decoder.zzc) {
                        bitmapData.zzL(0);
                        int pixelCount = decoder.zzh * decoder.zzi;
                        int[] pixels = new int[pixelCount];
                        int pixel = 0;
                        // Run-length decoding of palette indices
                        while (pixel < pixelCount) {
                            // A non-zero byte is one pixel using that palette index. A zero byte
                            // starts a run, and a zero flags byte after it adds no pixels.
                            int colorIndex = bitmapData.zzm();
                            if (colorIndex != 0) {
                                pixels[pixel] = palette[colorIndex];
                                pixel++;
                                continue;
                            }
                            int runFlags = bitmapData.zzm();
                            if (runFlags != 0) {
                                // Run flags: the low 6 bits give the length, bit 64 adds the next
                                // byte as the low 8 bits, and bit 128 reads an explicit colour
                                // index instead of using palette[0]. For bytes 0, 0xC1, 0x02, 5
                                // the length is (1 << 8) | 2 = 258, filled with palette[5].
                                int runLength = runFlags & 63;
                                if ((runFlags & 64) != 0) {
                                    runLength = (runLength << 8) | bitmapData.zzm();
                                }
                                int color = (runFlags & 128) == 0 ? palette[0] : palette[bitmapData.zzm()];
                                int runEnd = pixel + runLength;
                                Arrays.fill(pixels, pixel, runEnd, color);
                                pixel = runEnd;
                            }
                        }
                        // Position and size are stored as fractions of the scaling width and
                        // height: a 960-pixel-wide image on a width of 1920 gets a relative width
                        // of 0.5, and an x offset of 480 gives 0.25.
                        Bitmap createBitmap = Bitmap.createBitmap(pixels, decoder.zzh, decoder.zzi, Bitmap.Config.ARGB_8888);
                        float x = decoder.zzf;
                        float width = decoder.zzd;
                        float y = decoder.zzg;
                        float height = decoder.zze;
                        float relativeWidth = decoder.zzh / width;
                        float relativeHeight = decoder.zzi / height;
                        cue = new zzcu(null, null, null, createBitmap, y / height, 0, 0, x / width, 0, Integer.MIN_VALUE,
                                -3.4028235E38f, relativeWidth, relativeHeight, Integer.MIN_VALUE, 0.0f, 0);
                    } else {
                        cue = null;
                    }
                    // State is cleared after every section of type 128, whether or not an image
                    // was made, so pieces of one object never mix with the next.
                    decoder.zzd = 0;
                    decoder.zze = 0;
                    decoder.zzf = 0;
                    decoder.zzg = 0;
                    decoder.zzh = 0;
                    decoder.zzi = 0;
                    bitmapData.zzI(0);
                    decoder.zzc = false;
                }
                // Jumps to the declared end of the section, so skipped or partly read sections
                // never shift the parsing of the next header.
                data.zzL(sectionEnd);
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        // Cues from every section of this sample are delivered together, with both time fields set
        // to the same constant.
        adValue.zza(new zzakl(cues, -9223372036854775807L, -9223372036854775807L));
    }

    /**
     * Handles the two actions write and clear and returns true for both, even when their arguments
     * are bad; any other action returns false. The hash comparisons only choose which exact equals
     * check runs.
     */
    @Override
    public boolean zzb(JSONObject jSONObject, String str) {
        com.google.android.gms.internal.consent_sdk.zzaq consentStore = (com.google.android.gms.internal.consent_sdk.zzaq) this.uniqueWorkNames;
        Application application = (Application) this.ids;
        int hashCode = str.hashCode();
        boolean firebaseAvailable = false;
        if (hashCode != 94746189) {
            if (hashCode != 113399775 || !str.equals("write")) {
                return false;
            }
            // Each JSON key is mapped by zzct.zza to a preference file and key. Keys with no
            // mapping, or with values that are not Integer, Long, Double, Float, Boolean or
            // String, are only logged as failures.
            zzco storage = new zzco(application);
            Iterator<String> keys = jSONObject.keys();
            HashMap editors = storage.zzd;
            HashMap values = storage.zzb;
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jSONObject.opt(key);
                Log.d("UserMessagingPlatform", "Writing to storage: [" + key + "] " + value);
                Context storageContext = storage.zzc;
                zzdr entry = zzct.zza(storageContext, key);
                if (entry != null) {
                    String prefKey = (String) entry.zzc_2;
                    String fileName = (String) entry.zzb;
                    // One editor is opened per file name and reused for every key in that file, so
                    // each file is committed once after the loop.
                    if (!editors.containsKey(fileName)) {
                        editors.put(fileName, storageContext.getSharedPreferences(fileName, 0).edit());
                    }
                    SharedPreferences.Editor editor = (SharedPreferences.Editor) editors.get(fileName);
                    // Integer values whose preference key is listed in zzco.zza are also collected
                    // in the values map for the Firebase step below; each successfully written
                    // JSON key is added to the written_values set.
                    if (value instanceof Integer) {
                        Integer integer = (Integer) value;
                        editor.putInt(prefKey, integer);
                        if (zzco.zza.contains(prefKey)) {
                            values.put(prefKey, integer);
                        }
                        consentStore.zzd.add(key);
                        continue;
                    }
                    if (value instanceof Long) {
                        editor.putLong(prefKey, ((Long) value).longValue());
                        consentStore.zzd.add(key);
                        continue;
                    }
                    // A Double is stored with putFloat, so values outside float precision are
                    // rounded.
                    if (value instanceof Double) {
                        editor.putFloat(prefKey, ((Double) value).floatValue());
                        consentStore.zzd.add(key);
                        continue;
                    }
                    if (value instanceof Float) {
                        editor.putFloat(prefKey, ((Float) value).floatValue());
                        consentStore.zzd.add(key);
                        continue;
                    }
                    if (value instanceof Boolean) {
                        editor.putBoolean(prefKey, ((Boolean) value).booleanValue());
                        consentStore.zzd.add(key);
                        continue;
                    }
                    if (value instanceof String) {
                        editor.putString(prefKey, (String) value);
                        consentStore.zzd.add(key);
                        continue;
                    }
                }
                Log.d("UserMessagingPlatform", "Failed writing key: ".concat(String.valueOf(key)));
            }
            // The written_values set is committed before the per-file editors are committed.
            consentStore.zzc.edit().putStringSet("written_values", consentStore.zzd).commit();
            for (SharedPreferences.Editor editor : (Collection<SharedPreferences.Editor>) editors.values()) {
                editor.commit();
            }
            // The Firebase step runs only when more than one collected value is present; otherwise
            // the method returns true with values left as they are.
            if (values.size() > 1) {
                zzl consentSync = (zzl) this.tags;
                zzam firebaseBridge = consentSync.zza;
                AtomicReference available = firebaseBridge.zzg;
                AtomicReference metadata = firebaseBridge.zzf;
                AtomicReference consentTypeValueOf = firebaseBridge.zze;
                AtomicReference consentStatusValueOf = firebaseBridge.zzd;
                AtomicReference setConsent = firebaseBridge.zzc;
                AtomicReference analytics = firebaseBridge.zzb;
                // Whether Firebase is available is resolved once and cached in the
                // AtomicReference, and a failure is cached as FALSE, so the reflection lookup is
                // not tried again on later writes.
                if (available.get() != null) {
                    firebaseAvailable = ((Boolean) available.get()).booleanValue();
                } else {
                    Context bridgeContext = firebaseBridge.zza;
                    if (bridgeContext == null) {
                        available.set(Boolean.FALSE);
                    } else {
                        // Firebase Analytics is reached through reflection, as it may be absent
                        try {
                            analytics.set(FirebaseAnalytics.class.getDeclaredMethod("getInstance", Context.class).invoke(null, bridgeContext));
                            setConsent.set(FirebaseAnalytics.class.getDeclaredMethod("setConsent", Map.class));
                            Method statusValueOf = FirebaseAnalytics$ConsentStatus.class.getDeclaredMethod("valueOf", String.class);
                            Method typeValueOf = FirebaseAnalytics$ConsentType.class.getDeclaredMethod("valueOf", String.class);
                            consentStatusValueOf.set(statusValueOf);
                            consentTypeValueOf.set(typeValueOf);
                            available.set(Boolean.TRUE);
                            firebaseAvailable = true;
                        } catch (Exception e) {
                            Log.w("UserMessagingPlatform", "No Firebase class found. ", e);
                            available.set(Boolean.FALSE);
                            firebaseAvailable = false;
                        }
                    }
                }
                if (firebaseAvailable) {
                    Context appContext = consentSync.zzb;
                    // The application metadata is read once and cached. On failure the reference
                    // stays null, so the read is tried again on the next write.
                    if (metadata.get() == null) {
                        try {
                            metadata.set(Wrappers.packageManager(appContext).getApplicationInfo(128, appContext.getPackageName()).metaData);
                        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
                            Log.w("UserMessagingPlatform", "Failed to get metadata. ", e);
                        }
                    }
                    // The gdprApplies value is needed only when the eu_consent_policy default is
                    // resolved below; it may be null, and then that default cannot be resolved.
                    Integer gdprApplies = (Integer) values.get("IABTCF_gdprApplies");
                    HashMap consents = new HashMap();
                    for (String key : (Set<String>) values.keySet()) {
                        if (!key.equals("IABTCF_gdprApplies")) {
                            String metadataKey;
                            String consentType;
                            // Only the four CoMo status keys map to a consent type and a metadata
                            // default key; any other collected key is skipped.
                            switch (key) {
                                case "UMP_CoMoAdPersonalizationPurposeConsentStatus":
                                    metadataKey = "google_analytics_default_allow_ad_personalization_signals";
                                    consentType = "AD_PERSONALIZATION";
                                    break;
                                case "UMP_CoMoAnalyticsStoragePurposeConsentStatus":
                                    metadataKey = "google_analytics_default_allow_analytics_storage";
                                    consentType = "ANALYTICS_STORAGE";
                                    break;
                                case "UMP_CoMoAdStoragePurposeConsentStatus":
                                    metadataKey = "google_analytics_default_allow_ad_storage";
                                    consentType = "AD_STORAGE";
                                    break;
                                case "UMP_CoMoAdUserDataPurposeConsentStatus":
                                    metadataKey = "google_analytics_default_allow_ad_user_data";
                                    consentType = "AD_USER_DATA";
                                    break;
                                default:
                                    continue;
                            }
                            int status = ((Integer) values.get(key)).intValue();
                            // Status 1 means GRANTED and 2 means DENIED. Status 5 takes the
                            // default from metadata, -1 and 4 are skipped silently, and any other
                            // value is logged as invalid.
                            if (status == 1) {
                                consents.put(consentType, "GRANTED");
                            } else if (status == 2) {
                                consents.put(consentType, "DENIED");
                            } else if (status == 5) {
                                // Only Boolean or String metadata values count as a default; any
                                // other type is treated as missing.
                                Object rawValue = metadata.get() != null ? ((Bundle) metadata.get()).get(metadataKey) : null;
                                Object defaultValue = rawValue instanceof Boolean ? (Boolean) rawValue : rawValue instanceof String ? (String) rawValue : null;
                                if (defaultValue == null) {
                                    Log.w("UserMessagingPlatform", "No default metadata");
                                } else if (defaultValue instanceof Boolean) {
                                    consents.put(consentType, true != ((Boolean) defaultValue).booleanValue() ? "DENIED" : "GRANTED");
                                } else if ((defaultValue instanceof String) && defaultValue.equals("eu_consent_policy")
                                        && (consentType.equals("AD_PERSONALIZATION") || consentType.equals("AD_USER_DATA"))
                                        && gdprApplies != null) {
                                    // Applies only to AD_PERSONALIZATION and AD_USER_DATA: with
                                    // gdprApplies = 1, status 5 and the eu_consent_policy default,
                                    // AD_USER_DATA becomes DENIED, and with gdprApplies = 0 it
                                    // becomes GRANTED.
                                    consents.put(consentType, gdprApplies.intValue() == 1 ? "DENIED" : "GRANTED");
                                } else {
                                    Log.w("UserMessagingPlatform", "Failed to get the default eu_consent_policy value.");
                                }
                            } else if (status != -1 && status != 4) {
                                Log.w("UserMessagingPlatform", "Invalid CoMo consent status: " + status);
                            }
                        }
                    }
                    Log.d("UserMessagingPlatform", "Update Firebase: ".concat(consents.toString()));
                    // Each type name and status string is turned into a Firebase enum through the
                    // cached valueOf methods; a pair that fails is logged and left out, and the
                    // rest are still sent.
                    HashMap firebaseConsents = new HashMap();
                    Iterator typeIterator = consents.keySet().iterator();
                    while (typeIterator.hasNext()) {
                        Object[] statusArgs = new Object[1];
                        Object[] typeArgs = new Object[1];
                        String type = (String) typeIterator.next();
                        typeArgs[0] = type;
                        try {
                            Enum typeEnum = (Enum) ((Method) consentTypeValueOf.get()).invoke(null, typeArgs);
                            Method statusMethod = (Method) consentStatusValueOf.get();
                            statusArgs[0] = consents.get(type);
                            firebaseConsents.put(typeEnum, (Enum) statusMethod.invoke(null, statusArgs));
                        } catch (Exception e) {
                            Log.w("UserMessagingPlatform", "Failed to invoke the Firebase static method.", e);
                        }
                    }
                    // setConsent is called only when the method was found and at least one pair
                    // was converted, so an empty map never reaches Firebase.
                    if (setConsent.get() != null && !firebaseConsents.isEmpty()) {
                        try {
                            ((Method) setConsent.get()).invoke(analytics.get(), firebaseConsents);
                        } catch (Exception e) {
                            Log.w("UserMessagingPlatform", "Failed to invoke Firebase method. ", e);
                        }
                    }
                }
                // The collected values are cleared after the Firebase step, whether or not
                // Firebase was available.
                values.clear();
                return true;
            }
            return true;
        }
        if (str.equals("clear")) {
            JSONArray keysArray = jSONObject.optJSONArray("keys");
            // A missing or empty keys array only logs the arguments, and the action still returns
            // true.
            if (keysArray != null && keysArray.length() != 0) {
                HashSet<String> keySet = new HashSet<>();
                int length = keysArray.length();
                for (int i = 0; i < length; i++) {
                    String key = keysArray.optString(i);
                    // Empty keys are skipped with their index logged, and the HashSet makes
                    // repeated keys be removed only once.
                    if (TextUtils.isEmpty(key)) {
                        Log.d("UserMessagingPlatform", "Action[clear]: empty key at index: " + i);
                    } else {
                        keySet.add(key);
                    }
                }
                zzco storage = new zzco(application);
                HashMap editors = storage.zzd;
                // Keys with no file mapping are logged and skipped; removals are grouped by file
                // in shared editors, like the write path.
                for (String key : keySet) {
                    zzdr entry = zzct.zza(application, key);
                    if (entry == null) {
                        Log.d("UserMessagingPlatform", "clearKeys: unable to process key: ".concat(String.valueOf(key)));
                        continue;
                    }
                    String fileName = (String) entry.zzb;
                    if (!editors.containsKey(fileName)) {
                        editors.put(fileName, storage.zzc.getSharedPreferences(fileName, 0).edit());
                    }
                    ((SharedPreferences.Editor) editors.get(fileName)).remove((String) entry.zzc_2);
                }
                for (SharedPreferences.Editor editor : (Collection<SharedPreferences.Editor>) editors.values()) {
                    editor.commit();
                }
                return true;
            }
            Log.d("UserMessagingPlatform", "Action[clear]: wrong args.".concat(String.valueOf(jSONObject.toString())));
            return true;
        }
        return false;
    }

    public void updateVariable(String str, zzaq value) {
        WorkQuery workQuery = this;
        HashMap variables;
        // Walk up to the scope that already defines the variable
        while (true) {
            // The loop stops at the first scope that defines the name itself, or when no parent
            // can resolve it. If neither this scope nor any ancestor has the name, the value lands
            // in this scope. For example, a name defined only in the grandparent is updated there.
            variables = (HashMap) workQuery.tags;
            WorkQuery parent = (WorkQuery) workQuery.ids;
            // hasVariable walks the whole remaining chain at each step, so deep chains repeat the
            // same lookups.
            if (variables.containsKey(str) || parent == null || !parent.hasVariable(str)) {
                break;
            }
            workQuery = parent;
        }
        // As in setVariable, a name listed in the chosen scope's states map is left unchanged, and
        // a null value removes the entry.
        if (!((HashMap) workQuery.states).containsKey(str)) {
            if (value == null) {
                variables.remove(str);
            } else {
                variables.put(str, value);
            }
        }
    }

    public synchronized void sendTouchEvent(MotionEvent motionEvent) throws zzfqd {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            HashMap hashMap = new HashMap();
            // The map passes a new Throwable under t, which holds the current stack trace, a null
            // aid and the touch event, all to the reflected he method.
            hashMap.put("t", new Throwable());
            hashMap.put("aid", null);
            hashMap.put("evt", motionEvent);
            // The time taken, counted from before the map was built, is reported to the recorder
            // under code 3003 only when the call succeeds. Any failure is wrapped in zzfqd with
            // code 2005 instead.
            this.ids.getClass().getDeclaredMethod("he", Map.class).invoke(this.ids, hashMap);
            ((zzxz) this.states).zzd(3003, System.currentTimeMillis() - currentTimeMillis);
        } catch (Exception e) {
            throw new zzfqd(2005, e);
        }
    }

    public zzgql buildHashParameters() throws GeneralSecurityException {
        Integer keySize = (Integer) this.ids;
        // The checks run in order: key size, tag size, then hash type. The range checks below run
        // only when all three are set.
        if (keySize == null) {
            c$$ExternalSyntheticBUOutline0.m$1("key size is not set");
            return null;
        } else if (((Integer) this.uniqueWorkNames) == null) {
            c$$ExternalSyntheticBUOutline0.m$1("tag size is not set");
            return null;
        } else if (((zzgqi) this.tags) != null) {
            // Keys shorter than 16 bytes are rejected for every hash type.
            if (keySize.intValue() < 16) {
                throw new InvalidAlgorithmParameterException(String.format("Invalid key size in bytes %d; must be at least 16 bytes", (Integer) this.ids));
            }
            Integer tagSize = (Integer) this.uniqueWorkNames;
            zzgqi hashType = (zzgqi) this.tags;
            int tagBytes = tagSize.intValue();
            // Tags must be at least 10 bytes; the maximum depends on the hash type: 20 for SHA1,
            // 28 for SHA224, 32 for SHA256, 48 for SHA384 and 64 for SHA512. A 33-byte tag with
            // SHA256 throws.
            if (tagBytes < 10) {
                throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize));
            } else if (hashType == zzgqi.zza) {
                if (tagBytes > 20) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", tagSize));
                }
            } else if (hashType == zzgqi.zzb) {
                if (tagBytes > 28) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", tagSize));
                }
            } else if (hashType == zzgqi.zzc) {
                if (tagBytes > 32) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", tagSize));
                }
            } else if (hashType == zzgqi.zzd) {
                if (tagBytes > 48) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", tagSize));
                }
            } else if (hashType == zzgqi.zze) {
                if (tagBytes > 64) {
                    throw new GeneralSecurityException(String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", tagSize));
                }
            } else {
                c$$ExternalSyntheticBUOutline0.m$1("unknown hash type; must be SHA256, SHA384 or SHA512");
                return null;
            }
            // Reached only after every check passes; the variant in the states slot starts as
            // zzgqj.zzd from the int constructor.
            return new zzgql((Integer) this.ids, (Integer) this.uniqueWorkNames, (zzgqj) this.states, (zzgqi) this.tags);
        } else {
            c$$ExternalSyntheticBUOutline0.m$1("hash type is not set");
            return null;
        }
    }

    public synchronized void close() throws zzfqd {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // The time of the reflected close call is reported under code 3001 only on success; a
            // failure is wrapped in zzfqd with code 2003.
            this.ids.getClass().getDeclaredMethod("close", new Class[0]).invoke(this.ids, new Object[0]);
            ((zzxz) this.states).zzd(3001, System.currentTimeMillis() - currentTimeMillis);
        } catch (Exception e) {
            throw new zzfqd(2003, e);
        }
    }

    /**
     * Calls the reflected no-argument init method and unboxes its Boolean result; a non-Boolean or
     * null result, like any reflection failure, becomes zzfqd with code 2001.
     */
    public synchronized boolean init() throws zzfqd {
        try {
            return ((Boolean) this.ids.getClass().getDeclaredMethod("init", new Class[0]).invoke(this.ids, new Object[0])).booleanValue();
        } catch (Exception e) {
            throw new zzfqd(2001, e);
        }
    }

    public synchronized byte[] computeSignature(HashMap hashMap) {
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // The first map argument of xss is always null here.
            return (byte[]) this.ids.getClass().getDeclaredMethod("xss", Map.class, Map.class).invoke(this.ids, null, hashMap);
        } catch (Exception e) {
            ((zzxz) this.states).zzc(2007, System.currentTimeMillis() - currentTimeMillis, e);
            // Unlike the other reflective calls, a failure is not thrown: the elapsed time and the
            // exception are reported under code 2007 and null is returned, so callers must handle
            // a null signature. A successful call is not timed.
            return null;
        }
    }
}
