package com.example.Models;

import java.util.Date;

/**
 * A stored row that carries its creation date, e.g. for collecting the years that have rows.
 */
public interface HasCreatedDate {
    Date getCreatedDate();
}
