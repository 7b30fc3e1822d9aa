/*
 * Maps each event type enum value to a pair of colour resource ids, one for normal display and one
 * for selected display. GetColor resolves the pair for a reading through its integer event type.
 * The lookup table is static, so all instances share it, and each constructor refills it with the
 * same entries. A type with no entry falls back to the Normalny pair.
 */
package pl.valradex.ecgcore.Helper;

import com.example.Enums.EventTypeEnum;
import com.example.Models.ReadingEvent;

import java.util.HashMap;

import pl.valradex.ecgcore.R;

public class EventTypeColors {
    /**
     * These two constants form the fallback pair that GetColor returns for types without a table
     * entry. Both name the Normalny resources.
     */
    public static final int SelectedColor = R.color.NormalnySelected;
    public static final int DefaultColor = R.color.Normalny;
    private static final HashMap<EventTypeEnum, EventTypeColor> Colors = new HashMap<>();

    public EventTypeColors()
    {
        SetColors();
    }

    private void SetColors() {
        // Each entry pairs the plain resource id first and the Selected resource id second,
        // matching the EventTypeColor constructor order.
        Colors.put(EventTypeEnum.Normalny, new EventTypeColor(R.color.Normalny, R.color.NormalnySelected));
        Colors.put(EventTypeEnum.Nadkomorowy, new EventTypeColor(R.color.Nadkomorowy, R.color.NadkomorowySelected));
        Colors.put(EventTypeEnum.Komorowy, new EventTypeColor(R.color.Komorowy, R.color.KomorowySelected));
        Colors.put(EventTypeEnum.Migotanie, new EventTypeColor(R.color.Migotanie, R.color.MigotanieSelected));
        Colors.put(EventTypeEnum.PeczkaHissa, new EventTypeColor(R.color.PeczkaHissa, R.color.PeczkaHissaSelected));
        Colors.put(EventTypeEnum.PrzedsionkowoKomorowy, new EventTypeColor(R.color.PrzedsionkowoKomorowy, R.color.PrzedsionkowoKomorowySelected));
        Colors.put(EventTypeEnum.Artefakt, new EventTypeColor(R.color.Artefakt, R.color.ArtefaktSelected));
        Colors.put(EventTypeEnum.Usuniete, new EventTypeColor(R.color.Usuniete, R.color.UsunieteSelected));
        Colors.put(EventTypeEnum.BigeminiaKomorowa, new EventTypeColor(R.color.BigeminiaKomorowa, R.color.BigeminiaKomorowaSelected ));
        Colors.put(EventTypeEnum.BigeminiaNadkomorowa, new EventTypeColor(R.color.BigeminiaNadkomorowa, R.color.BigeminiaNadkomorowaSelected));
        Colors.put(EventTypeEnum.TrigeminiaKomorowa,new EventTypeColor(R.color.TrigeminiaKomorowa, R.color.TrigeminiaKomorowaSelected));
        Colors.put(EventTypeEnum.TrigeminiaNadkomorowa, new EventTypeColor(R.color.TrigeminiaNadkomorowa, R.color.TrigeminiaNadkomorowaSelected));
        Colors.put(EventTypeEnum.ParaNadkomorowa, new EventTypeColor(R.color.ParaNadkomorowa, R.color.ParaNadkomorowaSelected));
        Colors.put(EventTypeEnum.TrojkaNadkomorowa, new EventTypeColor(R.color.TrojkaNadkomorowa, R.color.TrojkaNadkomorowaSelected));
        Colors.put(EventTypeEnum.TachykardiaKomorowa, new EventTypeColor(R.color.TachykardiaKomorowa, R.color.TachykardiaKomorowaSelected));
        Colors.put(EventTypeEnum.ParaKomorowa, new EventTypeColor(R.color.ParaKomorowa, R.color.ParaKomorowaSelected));
        Colors.put(EventTypeEnum.TachykardiaNadkomorowa, new EventTypeColor(R.color.TachykardiaNadkomorowa, R.color.TachykardiaNadkomorowaSelected));
        Colors.put(EventTypeEnum.Bradykardia, new EventTypeColor(R.color.Bradykardia, R.color.BradykardiaSelected));
        // Nieznany uses the Niepotwierdzony colour resources, unlike the other entries, whose
        // resource names match their enum names.
        Colors.put(EventTypeEnum.Nieznany, new EventTypeColor(R.color.Niepotwierdzony, R.color.NiepotwierdzonySelected));
        Colors.put(EventTypeEnum.Asystolia, new EventTypeColor(R.color.Asystolia, R.color.AsystoliaSelected));
        Colors.put(EventTypeEnum.Pauza, new EventTypeColor(R.color.Pauza, R.color.PauzaSelected));
    }

    public EventTypeColor GetColor(ReadingEvent readingEvent)
    {
        // The reading's integer type is converted through EventTypeEnum.valueOf and then looked up
        // in the table. A missing entry yields a new default pair instead of null, so this method
        // never returns null.
        EventTypeColor color = Colors.get(EventTypeEnum.valueOf(readingEvent.getEventTypeInt()));
        return color == null ? new EventTypeColor(DefaultColor, SelectedColor) : color;
    }

    /**
     * EventTypeColor is an inner, non-static class, so each instance belongs to an enclosing
     * EventTypeColors. It holds colour resource ids, not resolved colour values.
     */
    public class EventTypeColor
    {
        public int SelectedColor;
        public int DefaultColor;
        public EventTypeColor(int DefaultColor, int SelectedColor)
        {
            this.SelectedColor = SelectedColor;
            this.DefaultColor = DefaultColor;
        }
    }
}
