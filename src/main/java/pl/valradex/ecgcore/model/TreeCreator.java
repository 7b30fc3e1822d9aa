/*
 * Builds the event-category tree. It empties the caller's list and refills it with the twelve
 * top-level nodes in display order, then returns a map from short code to each of the 34 nodes,
 * children included. Display texts come from the Context's string resources, so they follow the
 * app's language while the codes stay fixed. Every node passes through AddKeyAndValue, which
 * labels it, registers it in the map and returns it for attaching as a child or a root.
 */
package pl.valradex.ecgcore.model;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.valradex.ecgcore.R;

public class TreeCreator {
    /**
     * The list argument is cleared and reused, so the caller's own reference ends up holding the
     * new roots. Each call creates fresh nodes and a fresh map.
     */
    public static Map<String, TreeItemModel> GetTree(Context context, List<TreeItemModel> tree) {
        Map<String, TreeItemModel> TreeDict = new HashMap<>();
        tree.clear();

        //Alarm
        TreeItemModel stop = new TreeItemModel();
        // AL and UP are leaf roots, registered and appended in one step.
        tree.add(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Alarm), "AL", stop));

        //Uploaded by patient
        TreeItemModel alarm = new TreeItemModel();
        tree.add(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_UploadedByPatient), "UP", alarm));

        //Tętno (TR)
        TreeItemModel TR = new TreeItemModel();
        // Group nodes are registered first, given their children, and only then appended. The
        // resulting list order is AL, UP, HR, BL, SV, A, AllV, NC, CTR, Other, NN, Status.
        AddKeyAndValue(TreeDict, context.getString(R.string.Tree_HR), "HR", TR);

        //Rytm zatokowy (TR)
        TreeItemModel RyZa = new TreeItemModel();
        // AddChild copies the child's events at this moment. The children are new and empty, so
        // every parent starts with no events and a count of 0. Events added to a child later do
        // not reach its parent.
        TR.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_SN), "N", RyZa));

        //Bradykardia
        TreeItemModel Brady = new TreeItemModel();
        TR.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Bradycardia), "Brady", Brady));

        //Pauza
        TreeItemModel Pause = new TreeItemModel();
        TR.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Pause), "Paus", Pause));

        //Asystole
        TreeItemModel Asyst = new TreeItemModel();
        TR.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Asystole), "Asyst", Asyst));

        tree.add(TR);

        //blok (Bl)
        TreeItemModel BL = new TreeItemModel();
        AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Blocks), "BL", BL);

        //Przedsionkowo komorowy
        TreeItemModel PK = new TreeItemModel();
        BL.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Atrioventricular), "AV", PK));

        //Pn-Nz(BBB)
        TreeItemModel PnNz = new TreeItemModel();
        BL.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_BBB), "BBB", PnNz));

        tree.add(BL);

        //Nadkomorowe (SV)
        TreeItemModel NS = new TreeItemModel();
        AddKeyAndValue(TreeDict, context.getString(R.string.Tree_SV), "SV", NS);

        //pojedyncze
        TreeItemModel PS = new TreeItemModel();
        NS.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_SVSingle), "S", PS));

        //podwojne
        TreeItemModel PaS = new TreeItemModel();
        NS.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_SVDouble), "2Sv", PaS));

        //serie
        TreeItemModel SS = new TreeItemModel();
        NS.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Salve), "3Sv", SS));

        //tachykardia
        TreeItemModel SvTr = new TreeItemModel();
        NS.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_SVTachycardia), "SvT", SvTr));

        //bigeminia
        TreeItemModel BSv = new TreeItemModel();
        NS.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_SVBigeminy), "BSv", BSv));

        //trigeminia
        TreeItemModel TSv = new TreeItemModel();
        NS.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_SVTrigeminy), "TSv", TSv));

        tree.add(NS);

        //migotanie(MS)
        TreeItemModel MS = new TreeItemModel();
        // A, and later NC, CTR and NN, have no children and go into the map and the list like the
        // two leading roots.
        AddKeyAndValue(TreeDict, context.getString(R.string.Tree_AF), "A", MS);

        tree.add(MS);

        //Komorowe (Kur)
        TreeItemModel Kur = new TreeItemModel();
        AddKeyAndValue(TreeDict, context.getString(R.string.Tree_V), "AllV", Kur);

        //pojedyncze
        TreeItemModel Kp = new TreeItemModel();
        Kur.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_VSingle), "V", Kp));

        //podwojne
        TreeItemModel Kpod = new TreeItemModel();
        Kur.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_VDouble), "2V", Kpod));

        //Ser komorowych
        TreeItemModel Serk = new TreeItemModel();
        Kur.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_VTachycardia), "3V", Serk));

        //Bigeminia komorowa
        TreeItemModel BKur = new TreeItemModel();
        Kur.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_VBigeminy), "BV", BKur));

        //Trigeminia komorowa
        TreeItemModel TKur = new TreeItemModel();
        Kur.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_VTrigeminy), "TV", TKur));

        tree.add(Kur);

        //Nieklasyfikowane(NK)
        TreeItemModel NK = new TreeItemModel();
        AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Unclassified), "NC", NK);

        tree.add(NK);

        //raport(R)
        TreeItemModel CLR = new TreeItemModel();
        AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Report), "CTR", CLR);

        tree.add(CLR);

        //inne(I)
        TreeItemModel I = new TreeItemModel();
        AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Other), "Other", I);

        //artefakt
        TreeItemModel AR = new TreeItemModel();
        I.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Artifact), "ART", AR));

        //usunietoodlaczenie(UE)
        TreeItemModel UE = new TreeItemModel();
        I.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Electrode), "ED", UE));

        //AN      - Usunięte
        TreeItemModel AN = new TreeItemModel();
        I.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Deleted), "X", AN));

        tree.add(I);

        //nierozpoznane(NR)
        TreeItemModel NR = new TreeItemModel();
        AddKeyAndValue(TreeDict, context.getString(R.string.Tree_Unknown), "NN", NR);

        tree.add(NR);

        // Status groups P and NP, and its title and children use the EventType strings instead of
        // Tree_ ones.
        TreeItemModel Status = new TreeItemModel();
        AddKeyAndValue(TreeDict, context.getString(R.string.EventType), "Status", Status);

        TreeItemModel Con = new TreeItemModel();
        Status.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.EventType_P), "P", Con));

        TreeItemModel Ncon = new TreeItemModel();
        Status.AddChild(AddKeyAndValue(TreeDict, context.getString(R.string.EventType_NP), "NP", Ncon));

        tree.add(Status);

        // All 34 codes are distinct, so no map entry is overwritten. The map and the list refer to
        // the same node objects.
        return TreeDict;
    }

    /**
     * Sets the display text and key, then files the node under that key, replacing any earlier
     * node with the same key. It returns the same object, so calls can be nested inside AddChild
     * or tree.add.
     */
    public static TreeItemModel AddKeyAndValue(Map<String, TreeItemModel> TreeDict, String Text, String Key, TreeItemModel TI) {
        TI.setText(Text);
        TI.setKey(Key);

        TreeDict.put(TI.Key, TI);

        return TI;
    }
}
