/*
 * Translates between fixed identifier strings such as "Sex.Male" or "Priority.High" and the
 * localized display texts that the app's string resources hold for them. The private constructor
 * runs only through getInstance and fills ten static maps, resolving each identifier's text once
 * through the given Context, so every later lookup is served from memory. Most getters go from
 * text back to identifier: they scan one map for an entry whose text equals the argument and
 * return that entry's key, or null when nothing matches. Urine color also has a forward lookup
 * from key to text. The maps are static and start empty, so getInstance must run once before any
 * getter can give a non-null answer.
 */
package pl.valradex.ecgcore.Helper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import pl.valradex.ecgcore.R;

/**
 * Every entry pairs a key made of a group prefix, a dot and a name with the text of the R.string
 * resource of the same name, where the dot becomes an underscore, as "Mood.Good" with
 * R.string.Mood_Good. New entries need both the key and a matching string resource.
 */
public class ResourceDictionaryMap {

    /**
     * Holds the one shared object. It is null until the first getInstance call and is never
     * cleared in this class, so the Context and the texts captured at that moment stay in use
     * afterwards.
     */
    private static ResourceDictionaryMap instance = null;
    /**
     * Static, so the static getters can read it without an instance. Each map like this one maps
     * identifiers to localized text and stays empty until the constructor fills it.
     */
    private static HashMap<String, String> DictionarySex = new HashMap<>();
    private static HashMap<String, String> DictionaryStatus = new HashMap<>();
    private static HashMap<String, String> DictionaryPriority = new HashMap<>();
    /**
     * Largest of the maps. Its keys use the "Language." prefix and name countries.
     */
    private static HashMap<String, String> DictionaryCountry = new HashMap<>();
    private static HashMap<String, String> DictionaryRoles = new HashMap<>();
    private static HashMap<String, String> DictionaryTypes = new HashMap<>();
    private static HashMap<String, String> DictionaryEcg = new HashMap<>();
    private static HashMap<String, String> DictionaryMood = new HashMap<>();
    private static HashMap<String, String> DictionaryExamType = new HashMap<>();
    /**
     * The only map read in both directions: GetKeyUrineColor goes from text to key, and
     * GetValueUrineColor goes from key to text.
     */
    private static HashMap<String, String> DictionaryUrineColor = new HashMap<>();

    /**
     * Needed only while the constructor runs, because every Add method calls getString on it.
     * After that the maps hold plain strings, and nothing in this class reads the field again.
     */
    Context context;

    /**
     * Private, so objects can only be made through getInstance. The fill steps therefore run once
     * per stored instance. HashMap.put replaces an existing key, so running them again would
     * overwrite entries rather than duplicate them.
     */
    private ResourceDictionaryMap(Context context) {
        // Must be assigned before the Add calls below, because each of them dereferences context.
        // Moved after them, the first getString would throw a NullPointerException.
        this.context = context;

        // The order of these steps does not change the result, since each one writes only its own
        // map. The texts come from the configuration the Context reports at this moment, so a
        // later language change does not show up in the maps while this instance exists.
        AddDictionarySex();
        AddDictionaryStatus();
        AddDictionaryPriority();
        AddDictionaryCountry();
        AddDictionaryRoles();
        AddDictionaryTypes();
        AddDictionaryEcg();
        AddDictionaryMood();
        AddDictionaryExamType();
        AddDictionaryUrineColor();
    }

    /**
     * Creates the object lazily. The first caller's Context is used to resolve every text, and the
     * argument of any later call is ignored. For example, getInstance(a) followed by
     * getInstance(b) returns the object built from a both times.
     */
    public static ResourceDictionaryMap getInstance(Context context) {
        if(instance == null) {
            // Building the object is what fills the static maps. Until this line has run once,
            // every GetKey method and GetValueUrineColor return null.
            instance = new ResourceDictionaryMap(context);
        }

        // Returns the same object on every call after the first, so callers may keep it or fetch
        // it again as they like.
        return instance;
    }

    /**
     * Holds seven role identifiers, read back by GetKeyRole. For example, passing the text
     * resolved for R.string.Role_Physician returns "Role.Physician".
     */
    private void AddDictionaryRoles(){
        DictionaryRoles.put("Role.Administrator", context.getString(R.string.Role_Administrator));
        DictionaryRoles.put("Role.Patient", context.getString(R.string.Role_Patient));
        DictionaryRoles.put("Role.Physician", context.getString(R.string.Role_Physician));
        DictionaryRoles.put("Role.PhysicianSupervisor", context.getString(R.string.Role_PhysicianSupervisor));
        DictionaryRoles.put("Role.Receptionist", context.getString(R.string.Role_Receptionist));
        DictionaryRoles.put("Role.Technician", context.getString(R.string.Role_Technician));
        DictionaryRoles.put("Role.TechnicianSupervisor", context.getString(R.string.Role_TechnicianSupervisor));
    }

    /**
     * Holds only two entries, so GetKeySex returns null for any other text. That includes a text
     * that differs from a stored label only in letter case, because the match uses String.equals.
     */
    private void AddDictionarySex(){
        DictionarySex.put("Sex.Male", context.getString(R.string.Sex_Male));
        DictionarySex.put("Sex.Female", context.getString(R.string.Sex_Female));
    }

    /**
     * Holds six "Type." identifiers, filled the same way as the other groups and resolved once
     * here.
     */
    private void AddDictionaryTypes(){
        DictionaryTypes.put("Type.EventHolter", context.getString(R.string.Type_EventHolter));
        DictionaryTypes.put("Type.Holter", context.getString(R.string.Type_Holter));
        DictionaryTypes.put("Type.InProgress", context.getString(R.string.Type_InProgress));
        DictionaryTypes.put("Type.Recorded", context.getString(R.string.Type_Recorded));
        DictionaryTypes.put("Type.Fragmented", context.getString(R.string.Type_Fragmented));
        DictionaryTypes.put("Type.Emergency", context.getString(R.string.Type_Emergency));
    }

    /**
     * Holds five status identifiers, read by GetKeyStatus. GetKeyStatus is an instance method, so
     * callers reach it through the object that getInstance returns.
     */
    private void AddDictionaryStatus(){
        DictionaryStatus.put("Status.Active", context.getString(R.string.Status_Active));
        DictionaryStatus.put("Status.Inactive", context.getString(R.string.Status_Inactive));
        DictionaryStatus.put("Status.Described", context.getString(R.string.Status_Described));
        DictionaryStatus.put("Status.New", context.getString(R.string.Status_New));
        DictionaryStatus.put("Status.Opened", context.getString(R.string.Status_Opened));
    }

    /**
     * Holds five priority levels. A HashMap does not keep insertion order, so iterating this map
     * does not give None through Highest in sequence.
     */
    private void AddDictionaryPriority(){
        DictionaryPriority.put("Priority.None", context.getString(R.string.Priority_None));
        DictionaryPriority.put("Priority.Low", context.getString(R.string.Priority_Low));
        DictionaryPriority.put("Priority.Medium", context.getString(R.string.Priority_Medium));
        DictionaryPriority.put("Priority.High", context.getString(R.string.Priority_High));
        DictionaryPriority.put("Priority.Highest", context.getString(R.string.Priority_Highest));
    }

    /**
     * Fills 202 entries keyed "Language.<Name>". GetKeyCountry scans these linearly, so a text
     * that matches nothing is compared against every one of them before null comes back.
     */
    private void AddDictionaryCountry(){
        DictionaryCountry.put("Language.Afghanistan", context.getString(R.string.Language_Afghanistan));
        DictionaryCountry.put("Language.Albania", context.getString(R.string.Language_Albania));
        DictionaryCountry.put("Language.Algeria", context.getString(R.string.Language_Algeria));
        DictionaryCountry.put("Language.Andorra", context.getString(R.string.Language_Andorra));
        DictionaryCountry.put("Language.Angola", context.getString(R.string.Language_Angola));
        DictionaryCountry.put("Language.AntiguaAndBarbuda", context.getString(R.string.Language_AntiguaAndBarbuda));
        DictionaryCountry.put("Language.Argentina", context.getString(R.string.Language_Argentina));
        DictionaryCountry.put("Language.Armenia", context.getString(R.string.Language_Armenia));
        DictionaryCountry.put("Language.Aruba", context.getString(R.string.Language_Aruba));
        DictionaryCountry.put("Language.Australia", context.getString(R.string.Language_Australia));
        DictionaryCountry.put("Language.Austria", context.getString(R.string.Language_Austria));
        DictionaryCountry.put("Language.Azerbaijan", context.getString(R.string.Language_Azerbaijan));
        DictionaryCountry.put("Language.Bahamas", context.getString(R.string.Language_Bahamas));
        DictionaryCountry.put("Language.Bahrain", context.getString(R.string.Language_Bahrain));
        DictionaryCountry.put("Language.Bangladesh", context.getString(R.string.Language_Bangladesh));
        DictionaryCountry.put("Language.Barbados", context.getString(R.string.Language_Barbados));
        DictionaryCountry.put("Language.Belarus", context.getString(R.string.Language_Belarus));
        DictionaryCountry.put("Language.Belgium", context.getString(R.string.Language_Belgium));
        DictionaryCountry.put("Language.Belize", context.getString(R.string.Language_Belize));
        DictionaryCountry.put("Language.Benin", context.getString(R.string.Language_Benin));
        DictionaryCountry.put("Language.Bhutan", context.getString(R.string.Language_Bhutan));
        DictionaryCountry.put("Language.Bolivia", context.getString(R.string.Language_Bolivia));
        DictionaryCountry.put("Language.BosniaAndHerzegovina", context.getString(R.string.Language_BosniaAndHerzegovina));
        DictionaryCountry.put("Language.Botswana", context.getString(R.string.Language_Botswana));
        DictionaryCountry.put("Language.Brazil", context.getString(R.string.Language_Brazil));
        DictionaryCountry.put("Language.Brunei", context.getString(R.string.Language_Brunei));
        DictionaryCountry.put("Language.Bulgaria", context.getString(R.string.Language_Bulgaria));
        DictionaryCountry.put("Language.BurkinaFaso", context.getString(R.string.Language_BurkinaFaso));
        DictionaryCountry.put("Language.Burma", context.getString(R.string.Language_Burma));
        DictionaryCountry.put("Language.Burundi", context.getString(R.string.Language_Burundi));
        DictionaryCountry.put("Language.Cambodia", context.getString(R.string.Language_Cambodia));
        DictionaryCountry.put("Language.Cameroon", context.getString(R.string.Language_Cameroon));
        DictionaryCountry.put("Language.Canada", context.getString(R.string.Language_Canada));
        DictionaryCountry.put("Language.CapeVerde", context.getString(R.string.Language_CapeVerde));
        DictionaryCountry.put("Language.CentralAfricanRepublic", context.getString(R.string.Language_CentralAfricanRepublic));
        DictionaryCountry.put("Language.Chad", context.getString(R.string.Language_Chad));
        DictionaryCountry.put("Language.Chile", context.getString(R.string.Language_Chile));
        DictionaryCountry.put("Language.China", context.getString(R.string.Language_China));
        DictionaryCountry.put("Language.Colombia", context.getString(R.string.Language_Colombia));
        DictionaryCountry.put("Language.Comoros", context.getString(R.string.Language_Comoros));
        DictionaryCountry.put("Language.CostaRica", context.getString(R.string.Language_CostaRica));
        DictionaryCountry.put("Language.Croatia", context.getString(R.string.Language_Croatia));
        DictionaryCountry.put("Language.Cuba", context.getString(R.string.Language_Cuba));
        DictionaryCountry.put("Language.Curacao", context.getString(R.string.Language_Curacao));
        DictionaryCountry.put("Language.Cyprus", context.getString(R.string.Language_Cyprus));
        DictionaryCountry.put("Language.CzechRepublic", context.getString(R.string.Language_CzechRepublic));
        DictionaryCountry.put("Language.DemocraticRepublicOfTheCongo", context.getString(R.string.Language_DemocraticRepublicOfTheCongo));
        DictionaryCountry.put("Language.Denmark", context.getString(R.string.Language_Denmark));
        DictionaryCountry.put("Language.Djibouti", context.getString(R.string.Language_Djibouti));
        DictionaryCountry.put("Language.Dominica", context.getString(R.string.Language_Dominica));
        DictionaryCountry.put("Language.DominicanRepublic", context.getString(R.string.Language_DominicanRepublic));
        DictionaryCountry.put("Language.Ecuador", context.getString(R.string.Language_Ecuador));
        DictionaryCountry.put("Language.Egypt", context.getString(R.string.Language_Egypt));
        DictionaryCountry.put("Language.ElSalvador", context.getString(R.string.Language_ElSalvador));
        DictionaryCountry.put("Language.EquatorialGuinea", context.getString(R.string.Language_EquatorialGuinea));
        DictionaryCountry.put("Language.Eritrea", context.getString(R.string.Language_Eritrea));
        DictionaryCountry.put("Language.Estonia", context.getString(R.string.Language_Estonia));
        DictionaryCountry.put("Language.Ethiopia", context.getString(R.string.Language_Ethiopia));
        DictionaryCountry.put("Language.Fiji", context.getString(R.string.Language_Fiji));
        DictionaryCountry.put("Language.Finland", context.getString(R.string.Language_Finland));
        DictionaryCountry.put("Language.France", context.getString(R.string.Language_France));
        DictionaryCountry.put("Language.Gabon", context.getString(R.string.Language_Gabon));
        DictionaryCountry.put("Language.Gambia", context.getString(R.string.Language_Gambia));
        DictionaryCountry.put("Language.Georgia", context.getString(R.string.Language_Georgia));
        DictionaryCountry.put("Language.Germany", context.getString(R.string.Language_Germany));
        DictionaryCountry.put("Language.Ghana", context.getString(R.string.Language_Ghana));
        DictionaryCountry.put("Language.Greece", context.getString(R.string.Language_Greece));
        DictionaryCountry.put("Language.Grenada", context.getString(R.string.Language_Grenada));
        DictionaryCountry.put("Language.Guatemala", context.getString(R.string.Language_Guatemala));
        DictionaryCountry.put("Language.Guinea", context.getString(R.string.Language_Guinea));
        DictionaryCountry.put("Language.GuineaBissau", context.getString(R.string.Language_GuineaBissau));
        DictionaryCountry.put("Language.Guyana", context.getString(R.string.Language_Guyana));
        DictionaryCountry.put("Language.Haiti", context.getString(R.string.Language_Haiti));
        DictionaryCountry.put("Language.HolySee", context.getString(R.string.Language_HolySee));
        DictionaryCountry.put("Language.Honduras", context.getString(R.string.Language_Honduras));
        DictionaryCountry.put("Language.HongKong", context.getString(R.string.Language_HongKong));
        DictionaryCountry.put("Language.Hungary", context.getString(R.string.Language_Hungary));
        DictionaryCountry.put("Language.Iceland", context.getString(R.string.Language_Iceland));
        DictionaryCountry.put("Language.India", context.getString(R.string.Language_India));
        DictionaryCountry.put("Language.Indonesia", context.getString(R.string.Language_Indonesia));
        DictionaryCountry.put("Language.Iran", context.getString(R.string.Language_Iran));
        DictionaryCountry.put("Language.Iraq", context.getString(R.string.Language_Iraq));
        DictionaryCountry.put("Language.Ireland", context.getString(R.string.Language_Ireland));
        DictionaryCountry.put("Language.Israel", context.getString(R.string.Language_Israel));
        DictionaryCountry.put("Language.Italy", context.getString(R.string.Language_Italy));
        DictionaryCountry.put("Language.IvoryCoast", context.getString(R.string.Language_IvoryCoast));
        DictionaryCountry.put("Language.Jamaica", context.getString(R.string.Language_Jamaica));
        DictionaryCountry.put("Language.Japan", context.getString(R.string.Language_Japan));
        DictionaryCountry.put("Language.Jordan", context.getString(R.string.Language_Jordan));
        DictionaryCountry.put("Language.Kazakhstan", context.getString(R.string.Language_Kazakhstan));
        DictionaryCountry.put("Language.Kenya", context.getString(R.string.Language_Kenya));
        DictionaryCountry.put("Language.Kiribati", context.getString(R.string.Language_Kiribati));
        DictionaryCountry.put("Language.Kosovo", context.getString(R.string.Language_Kosovo));
        DictionaryCountry.put("Language.Kuwait", context.getString(R.string.Language_Kuwait));
        DictionaryCountry.put("Language.Kyrgyzstan", context.getString(R.string.Language_Kyrgyzstan));
        DictionaryCountry.put("Language.Laos", context.getString(R.string.Language_Laos));
        DictionaryCountry.put("Language.Latvia", context.getString(R.string.Language_Latvia));
        DictionaryCountry.put("Language.Lebanon", context.getString(R.string.Language_Lebanon));
        DictionaryCountry.put("Language.Lesotho", context.getString(R.string.Language_Lesotho));
        DictionaryCountry.put("Language.Liberia", context.getString(R.string.Language_Liberia));
        DictionaryCountry.put("Language.Libya", context.getString(R.string.Language_Libya));
        DictionaryCountry.put("Language.Liechtenstein", context.getString(R.string.Language_Liechtenstein));
        DictionaryCountry.put("Language.Lithuania", context.getString(R.string.Language_Lithuania));
        DictionaryCountry.put("Language.Luxembourg", context.getString(R.string.Language_Luxembourg));
        DictionaryCountry.put("Language.Macau", context.getString(R.string.Language_Macau));
        DictionaryCountry.put("Language.Macedonia", context.getString(R.string.Language_Macedonia));
        DictionaryCountry.put("Language.Madagascar", context.getString(R.string.Language_Madagascar));
        DictionaryCountry.put("Language.Malawi", context.getString(R.string.Language_Malawi));
        DictionaryCountry.put("Language.Malaysia", context.getString(R.string.Language_Malaysia));
        DictionaryCountry.put("Language.Maldives", context.getString(R.string.Language_Maldives));
        DictionaryCountry.put("Language.Mali", context.getString(R.string.Language_Mali));
        DictionaryCountry.put("Language.Malta", context.getString(R.string.Language_Malta));
        DictionaryCountry.put("Language.MarshallIslands", context.getString(R.string.Language_MarshallIslands));
        DictionaryCountry.put("Language.Mauritania", context.getString(R.string.Language_Mauritania));
        DictionaryCountry.put("Language.Mauritius", context.getString(R.string.Language_Mauritius));
        DictionaryCountry.put("Language.Mexico", context.getString(R.string.Language_Mexico));
        DictionaryCountry.put("Language.Micronesia", context.getString(R.string.Language_Micronesia));
        DictionaryCountry.put("Language.Moldova", context.getString(R.string.Language_Moldova));
        DictionaryCountry.put("Language.Monaco", context.getString(R.string.Language_Monaco));
        DictionaryCountry.put("Language.Mongolia", context.getString(R.string.Language_Mongolia));
        DictionaryCountry.put("Language.Montenegro", context.getString(R.string.Language_Montenegro));
        DictionaryCountry.put("Language.Morocco", context.getString(R.string.Language_Morocco));
        DictionaryCountry.put("Language.Mozambique", context.getString(R.string.Language_Mozambique));
        DictionaryCountry.put("Language.Namibia", context.getString(R.string.Language_Namibia));
        DictionaryCountry.put("Language.Nauru", context.getString(R.string.Language_Nauru));
        DictionaryCountry.put("Language.Nepal", context.getString(R.string.Language_Nepal));
        DictionaryCountry.put("Language.Netherlands", context.getString(R.string.Language_Netherlands));
        DictionaryCountry.put("Language.NetherlandsAntilles", context.getString(R.string.Language_NetherlandsAntilles));
        DictionaryCountry.put("Language.NewZealand", context.getString(R.string.Language_NewZealand));
        DictionaryCountry.put("Language.Nicaragua", context.getString(R.string.Language_Nicaragua));
        DictionaryCountry.put("Language.Niger", context.getString(R.string.Language_Niger));
        DictionaryCountry.put("Language.Nigeria", context.getString(R.string.Language_Nigeria));
        DictionaryCountry.put("Language.NorthKorea", context.getString(R.string.Language_NorthKorea));
        DictionaryCountry.put("Language.Norway", context.getString(R.string.Language_Norway));
        DictionaryCountry.put("Language.Oman", context.getString(R.string.Language_Oman));
        DictionaryCountry.put("Language.Pakistan", context.getString(R.string.Language_Pakistan));
        DictionaryCountry.put("Language.Palau", context.getString(R.string.Language_Palau));
        DictionaryCountry.put("Language.PalestinianTerritories", context.getString(R.string.Language_PalestinianTerritories));
        DictionaryCountry.put("Language.Panama", context.getString(R.string.Language_Panama));
        DictionaryCountry.put("Language.PapuaNewGuinea", context.getString(R.string.Language_PapuaNewGuinea));
        DictionaryCountry.put("Language.Paraguay", context.getString(R.string.Language_Paraguay));
        DictionaryCountry.put("Language.Peru", context.getString(R.string.Language_Peru));
        DictionaryCountry.put("Language.Philippines", context.getString(R.string.Language_Philippines));
        DictionaryCountry.put("Language.Poland", context.getString(R.string.Language_Poland));
        DictionaryCountry.put("Language.Portugal", context.getString(R.string.Language_Portugal));
        DictionaryCountry.put("Language.Qatar", context.getString(R.string.Language_Qatar));
        DictionaryCountry.put("Language.Romania", context.getString(R.string.Language_Romania));
        DictionaryCountry.put("Language.Russia", context.getString(R.string.Language_Russia));
        DictionaryCountry.put("Language.Rwanda", context.getString(R.string.Language_Rwanda));
        DictionaryCountry.put("Language.SaintKittsAndNevis", context.getString(R.string.Language_SaintKittsAndNevis));
        DictionaryCountry.put("Language.SaintLucia", context.getString(R.string.Language_SaintLucia));
        DictionaryCountry.put("Language.SaintVincentAndTheGrenadines", context.getString(R.string.Language_SaintVincentAndTheGrenadines));
        DictionaryCountry.put("Language.Samoa", context.getString(R.string.Language_Samoa));
        DictionaryCountry.put("Language.SanMarino", context.getString(R.string.Language_SanMarino));
        DictionaryCountry.put("Language.SaoTomeAndPrincipe", context.getString(R.string.Language_SaoTomeAndPrincipe));
        DictionaryCountry.put("Language.SaudiArabia", context.getString(R.string.Language_SaudiArabia));
        DictionaryCountry.put("Language.Senegal", context.getString(R.string.Language_Senegal));
        DictionaryCountry.put("Language.Serbia", context.getString(R.string.Language_Serbia));
        DictionaryCountry.put("Language.Seychelles", context.getString(R.string.Language_Seychelles));
        DictionaryCountry.put("Language.SierraLeone", context.getString(R.string.Language_SierraLeone));
        DictionaryCountry.put("Language.Singapore", context.getString(R.string.Language_Singapore));
        DictionaryCountry.put("Language.SintMaarten", context.getString(R.string.Language_SintMaarten));
        DictionaryCountry.put("Language.Slovakia", context.getString(R.string.Language_Slovakia));
        DictionaryCountry.put("Language.Slovenia", context.getString(R.string.Language_Slovenia));
        DictionaryCountry.put("Language.SolomonIslands", context.getString(R.string.Language_SolomonIslands));
        DictionaryCountry.put("Language.Somalia", context.getString(R.string.Language_Somalia));
        DictionaryCountry.put("Language.SouthAfrica", context.getString(R.string.Language_SouthAfrica));
        DictionaryCountry.put("Language.SouthKorea", context.getString(R.string.Language_SouthKorea));
        DictionaryCountry.put("Language.SouthSudan", context.getString(R.string.Language_SouthSudan));
        DictionaryCountry.put("Language.Spain", context.getString(R.string.Language_Spain));
        DictionaryCountry.put("Language.SriLanka", context.getString(R.string.Language_SriLanka));
        DictionaryCountry.put("Language.Sudan", context.getString(R.string.Language_Sudan));
        DictionaryCountry.put("Language.Suriname", context.getString(R.string.Language_Suriname));
        DictionaryCountry.put("Language.Swaziland", context.getString(R.string.Language_Swaziland));
        DictionaryCountry.put("Language.Sweden", context.getString(R.string.Language_Sweden));
        DictionaryCountry.put("Language.Switzerland", context.getString(R.string.Language_Switzerland));
        DictionaryCountry.put("Language.Syria", context.getString(R.string.Language_Syria));
        DictionaryCountry.put("Language.Taiwan", context.getString(R.string.Language_Taiwan));
        DictionaryCountry.put("Language.Tajikistan", context.getString(R.string.Language_Tajikistan));
        DictionaryCountry.put("Language.Tanzania", context.getString(R.string.Language_Tanzania));
        DictionaryCountry.put("Language.Thailand", context.getString(R.string.Language_Thailand));
        DictionaryCountry.put("Language.TimorLeste", context.getString(R.string.Language_TimorLeste));
        DictionaryCountry.put("Language.Togo", context.getString(R.string.Language_Togo));
        DictionaryCountry.put("Language.Tonga", context.getString(R.string.Language_Tonga));
        DictionaryCountry.put("Language.TrinidadAndTobago", context.getString(R.string.Language_TrinidadAndTobago));
        DictionaryCountry.put("Language.Tunisia", context.getString(R.string.Language_Tunisia));
        DictionaryCountry.put("Language.Turkey", context.getString(R.string.Language_Turkey));
        DictionaryCountry.put("Language.Turkmenistan", context.getString(R.string.Language_Turkmenistan));
        DictionaryCountry.put("Language.Tuvalu", context.getString(R.string.Language_Tuvalu));
        DictionaryCountry.put("Language.Uganda", context.getString(R.string.Language_Uganda));
        DictionaryCountry.put("Language.Ukraine", context.getString(R.string.Language_Ukraine));
        DictionaryCountry.put("Language.UnitedArabEmirates", context.getString(R.string.Language_UnitedArabEmirates));
        DictionaryCountry.put("Language.UnitedKingdom", context.getString(R.string.Language_UnitedKingdom));
        DictionaryCountry.put("Language.Uruguay", context.getString(R.string.Language_Uruguay));
        DictionaryCountry.put("Language.Uzbekistan", context.getString(R.string.Language_Uzbekistan));
        DictionaryCountry.put("Language.Vanuatu", context.getString(R.string.Language_Vanuatu));
        DictionaryCountry.put("Language.Venezuela", context.getString(R.string.Language_Venezuela));
        DictionaryCountry.put("Language.Vietnam", context.getString(R.string.Language_Vietnam));
        DictionaryCountry.put("Language.Yemen", context.getString(R.string.Language_Yemen));
        DictionaryCountry.put("Language.Zambia", context.getString(R.string.Language_Zambia));
        DictionaryCountry.put("Language.Zimbabwe", context.getString(R.string.Language_Zimbabwe));
        // Sits after the alphabetical run, but its position has no effect, because HashMap
        // iteration does not follow insertion order.
        DictionaryCountry.put("Language.USA", context.getString(R.string.Language_USA));
    }

    /**
     * Holds five entries under two different prefixes. The whole string is the key, so the prefix
     * matters only to code that builds or compares these keys.
     */
    private void AddDictionaryEcg(){
        DictionaryEcg.put("Dimetek.Info1", context.getString(R.string.Dimetek_Info1));
        DictionaryEcg.put("Dimetek.Info2", context.getString(R.string.Dimetek_Info2));
        DictionaryEcg.put("Ecg.CountElectrode", context.getString(R.string.Ecg_CountElectrode));
        DictionaryEcg.put("Ecg.Producent", context.getString(R.string.Ecg_Producent));
        DictionaryEcg.put("Ecg.Type", context.getString(R.string.Ecg_Type));
    }

    /**
     * Holds four mood identifiers, read by the static GetKeyMood.
     */
    private void AddDictionaryMood(){
        DictionaryMood.put("Mood.Bad", context.getString(R.string.Mood_Bad));
        DictionaryMood.put("Mood.Good", context.getString(R.string.Mood_Good));
        DictionaryMood.put("Mood.Medium", context.getString(R.string.Mood_Medium));
        DictionaryMood.put("Mood.Undefined", context.getString(R.string.Mood_Undefined));
    }

    /**
     * Fills the exam type map that GetKeyExamType reads, one entry per "ExamType.*" text.
     */
    private void AddDictionaryExamType(){
        // For example, passing the text resolved here for R.string.ExamType_USG to GetKeyExamType
        // returns "ExamType.USG".
        DictionaryExamType.put("ExamType.CTG", context.getString(R.string.ExamType_CTG));
        DictionaryExamType.put("ExamType.Dermatology", context.getString(R.string.ExamType_Dermatology));
        DictionaryExamType.put("ExamType.Hearing", context.getString(R.string.ExamType_Hearing));
        DictionaryExamType.put("ExamType.RTG", context.getString(R.string.ExamType_RTG));
        DictionaryExamType.put("ExamType.Resonance", context.getString(R.string.ExamType_Resonance));
        DictionaryExamType.put("ExamType.Tomography", context.getString(R.string.ExamType_Tomography));
        DictionaryExamType.put("ExamType.USG", context.getString(R.string.ExamType_USG));
    }

    /**
     * Holds eleven colors. Because this map is read in both directions, each key must resolve to
     * text no other key shares. Only then does a round trip through GetValueUrineColor and
     * GetKeyUrineColor end at the starting key.
     */
    private void AddDictionaryUrineColor(){
        DictionaryUrineColor.put("Urine.Amber", context.getString(R.string.Urine_Amber));
        DictionaryUrineColor.put("Urine.Black", context.getString(R.string.Urine_Black));
        DictionaryUrineColor.put("Urine.Blue", context.getString(R.string.Urine_Blue));
        DictionaryUrineColor.put("Urine.DarkYellow", context.getString(R.string.Urine_DarkYellow));
        DictionaryUrineColor.put("Urine.Foaming", context.getString(R.string.Urine_Foaming));
        DictionaryUrineColor.put("Urine.Green", context.getString(R.string.Urine_Green));
        DictionaryUrineColor.put("Urine.MilkWhite", context.getString(R.string.Urine_MilkWhite));
        DictionaryUrineColor.put("Urine.Orange", context.getString(R.string.Urine_Orange));
        DictionaryUrineColor.put("Urine.Pink", context.getString(R.string.Urine_Pink));
        DictionaryUrineColor.put("Urine.Straw", context.getString(R.string.Urine_Straw));
        DictionaryUrineColor.put("Urine.Yellow", context.getString(R.string.Urine_Yellow));
    }

    /**
     * Static, unlike GetKeySex and the other instance getters, yet it reads the same kind of
     * static map. Called before getInstance, it returns null because the map is still empty.
     */
    public static String GetKeyMood(String value){
        return GetKeyUniversalMethod(value, DictionaryMood);
    }

    /**
     * If the text resolved for R.string.ExamType_CTG is passed, the scan finds the "ExamType.CTG"
     * entry and returns that key. A text in a language other than the one captured at construction
     * returns null.
     */
    public static String GetKeyExamType(String value){
        return GetKeyUniversalMethod(value, DictionaryExamType);
    }

    /**
     * Inverse of GetValueUrineColor. For example,
     * GetKeyUrineColor(GetValueUrineColor("Urine.Pink")) returns "Urine.Pink" as long as no other
     * color resolved to the same text.
     */
    public static String GetKeyUrineColor(String value){
        return GetKeyUniversalMethod(value, DictionaryUrineColor);
    }

    /**
     * An instance method, although it touches only static state. A caller holding the instance has
     * gone through getInstance, so the maps are already filled.
     */
    public String GetKeySex(String value){
        return GetKeyUniversalMethod(value, DictionarySex);
    }

    /**
     * Returns, for example, "Status.Opened" for the text resolved from R.string.Status_Opened, and
     * null for text that none of the five entries holds.
     */
    public String GetKeyStatus(String value){
        return GetKeyUniversalMethod(value, DictionaryStatus);
    }

    /**
     * Returns, for example, "Priority.Low" for the text of R.string.Priority_Low. A null argument
     * returns null, since no stored text equals null.
     */
    public String GetKeyPriority(String value){
        return GetKeyUniversalMethod(value, DictionaryPriority);
    }

    /**
     * The argument must match the resolved text exactly, so a country name from elsewhere maps
     * back only if its spelling, spacing and case are identical.
     */
    public String GetKeyCountry(String value){
        return GetKeyUniversalMethod(value, DictionaryCountry);
    }

    /**
     * Static like the mood, exam type and urine getters. It returns null both before getInstance
     * and for text that matches no role.
     */
    public static String GetKeyRole(String value){ return GetKeyUniversalMethod(value, DictionaryRoles); }

    /**
     * Finds a key by its value with a linear scan, so the cost grows with the map: at most 2
     * comparisons for sex and up to 202 for countries. It returns the key of the first entry, in
     * HashMap iteration order, whose value equals the argument.
     */
    private static String GetKeyUniversalMethod(String value, HashMap<String, String> dictionary){
        // Stays null when the loop finds no match, and that null is how callers learn the text is
        // unknown.
        String name = null;
        for (Map.Entry<String, String> entry : dictionary.entrySet()){
            // Calls equals on the stored text rather than on the argument, so a null argument is
            // compared without throwing and never matches. If two identifiers resolve to the same
            // text, which one is returned depends on hash order, not on the order they were put.
            if(entry.getValue().equals(value)) {
                name = entry.getKey();
                // Leaving the loop at the first match keeps the result to one key and avoids
                // scanning the rest of the map.
                break;
            }
        }
        // Returns either a key taken from the map or null; it never returns a default identifier.
        return  name;
    }

    /**
     * Looks up text directly by key with HashMap.get, in constant time, unlike the GetKey scans.
     * It returns null for an unknown key, for a null key and before getInstance has filled the
     * map.
     */
    public static String GetValueUrineColor(String key){
        return DictionaryUrineColor.get(key);
    }

}
