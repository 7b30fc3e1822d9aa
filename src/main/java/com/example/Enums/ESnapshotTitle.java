/*
 * Maps integer codes to snapshot titles and back, and translates an EventTypeEnum classification
 * into the title used for a snapshot. A static lookup table keyed by each constant's code is
 * filled once when the enum class loads. valueOf(int) reads that table and getInteger returns the
 * code, so the two are inverses for codes 0 to 23. getByEventType does not use the table; it
 * switches on the event type instead.
 */
package com.example.Enums;

import java.util.HashMap;
import java.util.Map;

public enum ESnapshotTitle {
    Unknown (0),
    VentricularBeat(1),
    VentricularBeatSingle(2),
    VentricularBeatCouple(3),
    VentricularBeatTachycardia(4),
    VentricularBigeminy(5),
    VentricularTrigeminy(6),
    SupraventricularBeat(7),
    SupraventricularBeatSingle(8),
    SupraventricularBeatCouple(9),
    SupraventricularBeatTachycardia(10),
    SupraventricularBigeminy(11),
    SupraventricularTrigeminy(12),
    AtrioventricularBlock(13),
    BundleBranchBlock(14),
    SinusRhythm(15),
    SupraventricularTriplet(16),
    AtrialFibrillation(17),
    Bradycardia(18),
    Pause(19),
    Asystole(20),
    Artifact(21),
    ElecrodeLoss(22),
    Other(23);

    /**
     * Filled by the static block below from values(). A code with no constant, such as 24 or -1,
     * is simply absent, so valueOf(int) returns null for it rather than throwing.
     */
    private static Map map = new HashMap<Integer, ESnapshotTitle>();

    static {
        for (ESnapshotTitle snapshotTitleType : ESnapshotTitle.values()) {
            map.put(snapshotTitleType.value, snapshotTitleType);
        }
    }

    private int value;

    private ESnapshotTitle(int value) {
        this.value = value;
    }

    public int getInteger() {
        return value;
    }

    /**
     * Overloads the compiler-generated valueOf(String) and looks up by code instead, e.g.
     * valueOf(17) gives AtrialFibrillation and valueOf(0) gives Unknown.
     */
    public static ESnapshotTitle valueOf(int snapshotTitleType) {
        return (ESnapshotTitle) map.get(snapshotTitleType);
    }

    /**
     * Event types without a case of their own, Usuniete and NullGroup, fall through to Other,
     * while Nieznany maps to Unknown rather than Other. Several titles, such as
     * VentricularBeatSingle or Other's neighbours Artifact-free ElecrodeLoss, are never returned
     * from here. A null argument throws NullPointerException, as any switch on a null enum does.
     */
    public static ESnapshotTitle getByEventType(EventTypeEnum eventType) {
        switch (eventType) {
            case Normalny:
                return ESnapshotTitle.SinusRhythm;
            case Nadkomorowy:
                return ESnapshotTitle.SupraventricularBeat;
            case Komorowy:
                return ESnapshotTitle.VentricularBeat;
            case Migotanie:
                return ESnapshotTitle.AtrialFibrillation;
            case PeczkaHissa:
                return ESnapshotTitle.BundleBranchBlock;
            case PrzedsionkowoKomorowy:
                return ESnapshotTitle.AtrioventricularBlock;
            case Artefakt:
                return ESnapshotTitle.Artifact;
            case BigeminiaNadkomorowa:
                return ESnapshotTitle.SupraventricularBigeminy;
            case BigeminiaKomorowa:
                return ESnapshotTitle.VentricularBigeminy;
            case TrigeminiaNadkomorowa:
                return ESnapshotTitle.SupraventricularTrigeminy;
            case TrigeminiaKomorowa:
                return ESnapshotTitle.VentricularTrigeminy;
            case ParaNadkomorowa:
                return ESnapshotTitle.SupraventricularBeatCouple;
            case TrojkaNadkomorowa:
                return ESnapshotTitle.SupraventricularTriplet;
            case TachykardiaNadkomorowa:
                return ESnapshotTitle.SupraventricularBeatTachycardia;
            case ParaKomorowa:
                return ESnapshotTitle.VentricularBeatCouple;
            case TachykardiaKomorowa:
                return ESnapshotTitle.VentricularBeatTachycardia;
            case Bradykardia:
                return ESnapshotTitle.Bradycardia;
            case Nieznany:
                return ESnapshotTitle.Unknown;
            case Asystolia:
                return ESnapshotTitle.Asystole;
            case Pauza:
                return ESnapshotTitle.Pause;
            default:
                return ESnapshotTitle.Other;
        }
    }

}
