/*
 * Wraps a ZonedDateTime filter literal and prints it in ISO offset date-time form, which keeps the
 * UTC offset but omits any zone-region ID.
 */
package com.cyvira.nbfilter.queryfilter.expression;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class DateLiteralExpression extends LiteralExpression<ZonedDateTime> {
    public DateLiteralExpression(ZonedDateTime value)
    {
        super(LiteralExpressionKind.DATE, value);
    }

    @Override
    public String toString()
    {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(this.value);
    }
}
