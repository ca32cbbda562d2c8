/*
 * Declares no methods; callers need the ReligionDaoImpl type to reach its queries.
 */
package lanterna.divina.domain;

public interface ReligionDao
{
}
